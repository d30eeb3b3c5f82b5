/**
 * Canvas subclass holding a static two-dimensional short table whose length is zero, so loops over
 * it never run.
 */
public final class EmptyShortTableB extends Canvas
{
    public static final short[][] table = new short[0][];
}
