/*
 * Drives Display2's input and storage statics on a fresh instance with a 240x320 screen. Key and
 * touch events only show after a frame boundary, and each action n can be queried as 0x8000|n or
 * 0x4000|n. Touch layouts map screen regions to actions, and accessRecord reads and writes
 * numbered records.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Display2 的按键、触屏、存储规则。用测试这一份 Display2（不是运行中的游戏那份），模拟器只提供 MIDP 运行环境。
 */
public class PlatformTest {

    static Display2 d;

    @BeforeClass
    public static void up() throws Exception {
        EmuHarness.start();
        d = new Display2();
        Display2.screenWidth = 240;
        Display2.screenHeight = 320;
        // Adds raw code 50 as another code for action 0, which softDigitAndRawCodes relies on.
        Display2.mapKey(0, new int[]{50, 16384});
        // MainScreen 的触屏布局 0、1、4
        Display2.initLayouts(new short[][]{
            {514, 0, -30, 30, 0, 16389, 4626, -30, -30, 0, 0, 16390},
            {12850, -80, -50, -35, 0, 16386, 12850, 35, -50, 80, 0, 16387, 12850, -35, -50, 35, 0, 16388},
            {4626, -50, -30, 0, 0, 16390, 530, 0, -60, 0, 0, 16388}});
    }

    @Before
    public void clear() {
        // Resets the shared static input state before each test.
        d.hideNotify();
        Display2.noTouch = false;
        Display2.endFrame();
    }

    private static void frame() {
        Display2.endFrame();
        Display2.beginFrame();
    }

    @Test
    public void keyIsPressedForOneFrameAndHeldUntilReleased() {
        d.keyPressed(-1);
        // Presses arrive between frames, so nothing shows until frame() runs.
        assertFalse(Display2.isPressed(32768));
        frame();
        assertTrue(Display2.isPressed(32768) && Display2.isPressed(16384) && Display2.isHeld(16384));
        assertFalse(Display2.isPressed(32769) || Display2.isPressed(16385));
        frame();
        // A press lasts one frame, while the held state lasts until the key is released.
        assertFalse(Display2.isPressed(16384));
        assertTrue(Display2.isHeld(32768));
        d.keyReleased(-1);
        assertFalse(Display2.isHeld(32768));
        d.keyPressed(-5);
        d.keyReleased(-5);
        frame();
        // A press and release within one frame still report pressed and held for the next frame.
        assertTrue(Display2.isPressed(16388) && Display2.isHeld(32772));
    }

    @Test
    public void softDigitAndRawCodes() {
        d.keyPressed(-6);
        d.keyPressed(-7);
        d.keyPressed(50);
        d.keyPressed(42);
        frame();
        assertTrue(Display2.isPressed(16389) && Display2.isPressed(16390));
        assertTrue(Display2.isPressed(32768) && Display2.isPressed(50) && Display2.isPressed(42));
        // Unmapped digit 52, an action that was not pressed, and the codes -1 and 70000 all read
        // false.
        assertFalse(Display2.isPressed(52) || Display2.isPressed(16386) || Display2.isPressed(-1) || Display2.isPressed(70000));
        d.keyReleased(56); // '*' 松开时报 56
        frame();
        assertFalse(Display2.isHeld(42));
    }

    @Test
    public void postKeyLastsTheRestOfTheFrameAndResetKeysClears() {
        frame();
        // A posted key shows at once in the current frame and is gone after the next one.
        Display2.postKey(2, 16386);
        assertTrue(Display2.isPressed(32770));
        frame();
        assertFalse(Display2.isPressed(16386));
        d.keyPressed(-3);
        frame();
        // resetKeys drops the pressed flag but leaves key -3 held.
        Display2.resetKeys();
        assertFalse(Display2.isPressed(32770));
        assertTrue(Display2.isHeld(16386));
    }

    /**
     * Taps (x, y) with the given layout and returns the first of actions 0 to 6 pressed as
     * 0x4000|n, or -1 when no button was hit.
     */
    private static int keyAt(int layout, int x, int y) {
        Display2.layout = Display2.layouts[layout];
        d.pointerPressed(x, y);
        d.pointerReleased(x, y);
        frame();
        for (int n = 0; n < 7; n++) {
            if (Display2.isPressed(0x4000 | n)) {
                return 0x4000 | n;
            }
        }
        return -1;
    }

    @Test
    public void touchLayoutsDecode() {
        assertEquals(16389, keyAt(0, 5, 315));
        assertEquals(16390, keyAt(0, 235, 315));
        assertEquals(-1, keyAt(0, 120, 315));
        assertEquals(16388, keyAt(1, 120, 300));
        // A touched button also shows under the 0x8000 form.
        assertTrue(Display2.isPressed(32772));
        assertEquals(16386, keyAt(1, 60, 300));
        assertEquals(16387, keyAt(1, 180, 300));
        assertEquals(-1, keyAt(1, 30, 300));
        assertEquals(16390, keyAt(2, 230, 310)); // 右下角在前，先命中
        assertEquals(16388, keyAt(2, 100, 310));
    }

    @Test
    public void tapIsConsumedByTheFirstHit() {
        keyAt(1, 120, 100);
        assertFalse(Display2.isTapped(new int[]{0, 0, 120, 100}));
        assertTrue(Display2.isTappedArea(100, 50, 121, 101));
        assertFalse(Display2.containsPointer(new int[]{100, 50, 50, 50}));
        keyAt(1, 120, 100);
        assertTrue(Display2.containsPointer(new int[]{100, 50, 50, 51}));
        frame();
        // A tap does not survive into the next frame, and with noTouch set taps are ignored.
        assertFalse(Display2.isTappedArea(0, 0, 240, 320));
        Display2.noTouch = true;
        keyAt(1, 120, 100);
        assertFalse(Display2.isTappedArea(0, 0, 240, 320));
    }

    @Test
    public void accessRecord() {
        byte[] b = new byte[4];
        assertEquals(0, Display2.accessRecord("t-missing", false, 2, b, 0, 4));
        assertEquals(3, Display2.accessRecord("t-save", true, 2, new byte[]{7, 8, 9}, 0, 3));
        // Records 1 and 3 were never written, so they read 0 bytes.
        assertEquals(0, Display2.accessRecord("t-save", false, 1, b, 0, 4));
        assertEquals(0, Display2.accessRecord("t-save", false, 3, b, 0, 4));
        // Reading into offset 1 leaves b[0] unchanged.
        assertEquals(3, Display2.accessRecord("t-save", false, 2, b, 1, 3));
        assertArrayEquals(new byte[]{0, 7, 8, 9}, b);
        // Writing 6 bytes replaces the record, and a 4-byte read returns only its first four
        // bytes.
        assertEquals(6, Display2.accessRecord("t-save", true, 2, new byte[]{1, 2, 3, 4, 5, 6}, 0, 6));
        assertEquals(4, Display2.accessRecord("t-save", false, 2, b, 0, 4));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, b);
    }
}
