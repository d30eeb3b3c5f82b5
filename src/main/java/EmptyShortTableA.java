/**
 * Canvas subclass exposing a shared zero-row short table; any row index throws
 * ArrayIndexOutOfBoundsException.
 */
public final class EmptyShortTableA extends Canvas
{
    public static final short[][] table = new short[0][];
}
