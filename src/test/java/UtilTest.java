/*
 * wrap keeps a value in lo to hi-1, sending lo-1 to hi-1 and hi to lo. randomRange returns min to
 * max-1, reaches all four values of 3..6 in 2000 draws, and returns min when min equals max.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UtilTest {

    @Test
    public void wrapStepsAroundTheEnds() {
        assertEquals(6, Util.wrap(-1, 0, 7));
        assertEquals(0, Util.wrap(7, 0, 7));
        assertEquals(3, Util.wrap(3, 0, 7));
        assertEquals(10, Util.wrap(0, 1, 11));
        assertEquals(1, Util.wrap(11, 1, 11));
    }

    @Test
    public void randomRangeStaysInsideAndExcludesMax() {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 2000; i++) {
            int r = Util.randomRange(3, 7);
            assertTrue(r >= 3 && r < 7);
            seen[r - 3] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);
        assertEquals(5, Util.randomRange(5, 5));
        assertEquals(-2, Util.randomRange(-2, -1));
    }
}
