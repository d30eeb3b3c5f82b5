/*
 * Each test presses keys in the emulator and checks the screen state number. The states are 15
 * sound question, 1 splash, 4 title, 9 help, 10 about, 28 pause, 13 exit confirm and 26 the screen
 * after exit.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 开场、标题菜单、暂停：真实的 MainScreen 由 Display2 驱动，在进程内的 MicroEmulator 中运行。
 * 各测试按名字顺序接续同一局游戏；最后一个测试退出游戏。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    /**
     * MIDP key codes passed to the emulator.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

    @BeforeClass
    public static void up() throws Exception {
        EmuHarness.start();
    }

    private static int option() {
        return EmuHarness.getInt("MainScreen.selectedOption");
    }

    /** 在标题菜单中右移到第 n 项 */
    private static void select(int n) throws Exception {
        EmuHarness.waitFor("Display2.game.introFinished", Boolean.TRUE, 5000);
        // Seven steps reach every option on the wrapping menu, so the loop always stops, and the
        // assertion reports a miss.
        for (int i = 0; i < 7 && option() != n; i++) {
            EmuHarness.press(RIGHT);
        }
        assertEquals(n, option());
    }

    @Test
    public void a_soundQuestionThenSplashThenTitle() throws Exception {
        EmuHarness.waitState(15, 10000);
        EmuHarness.press(FIRE); // 确定 = 不开声音
        assertEquals(Boolean.FALSE, EmuHarness.get("MainScreen.soundOn"));
        assertEquals(1, EmuHarness.state());
        EmuHarness.waitState(4, 20000);
    }

    @Test
    public void b_titleOptionsMoveAndWrap() throws Exception {
        select(0);
        EmuHarness.press(RIGHT);
        assertEquals(1, option());
        EmuHarness.press(LEFT);
        EmuHarness.press(LEFT);
        // Two lefts from option 1 pass option 0 and wrap to the last option, 6.
        assertEquals(6, option());
        EmuHarness.press(54); // 数字 6 = 右
        assertEquals(0, option());
    }

    @Test
    public void c_soundToggle() throws Exception {
        select(2);
        EmuHarness.press(FIRE);
        assertEquals(Boolean.TRUE, EmuHarness.get("MainScreen.soundOn"));
        select(2);
        EmuHarness.press(FIRE);
        assertEquals(Boolean.FALSE, EmuHarness.get("MainScreen.soundOn"));
        // Toggling sound keeps the title screen.
        assertEquals(4, EmuHarness.state());
    }

    /**
     * Opens a text screen from the title and holds DOWN for five frames. It expects scrolling only
     * when maxScrollY is positive, then the right soft key returns to the title.
     */
    private static void textScreen(int option, int state) throws Exception {
        select(option);
        EmuHarness.press(FIRE);
        EmuHarness.waitState(state, 3000);
        int max = EmuHarness.getInt("MainScreen.menuBox.maxScrollY");
        EmuHarness.call("keyPressed", DOWN);
        EmuHarness.waitFrames(5);
        EmuHarness.call("keyReleased", DOWN);
        assertEquals(max > 0, EmuHarness.getInt("MainScreen.menuBox.scrollY") > 0); // 文字超出一屏时才滚动
        EmuHarness.press(SOFT_R);
        EmuHarness.waitState(4, 3000);
    }

    @Test
    public void d_helpAndAboutScrollAndGoBack() throws Exception {
        textScreen(3, 9);
        textScreen(4, 10);
    }

    @Test
    public void e_pauseShowsResumeScreenAndLeftSoftKeyResumes() throws Exception {
        // hideNotify puts the game into the pause state 28.
        EmuHarness.call("hideNotify");
        EmuHarness.waitState(28, 2000);
        EmuHarness.call("hideNotify"); // 暂停中再次隐藏：仍回到标题
        EmuHarness.press(SOFT_R);
        // Neither the right soft key nor FIRE leaves the pause screen, but the left soft key does.
        EmuHarness.press(FIRE);
        assertEquals(28, EmuHarness.state());
        EmuHarness.press(SOFT_L);
        assertEquals(4, EmuHarness.state());
    }

    @Test
    public void z_exitAsksThenEndsTheGame() throws Exception {
        select(6);
        EmuHarness.press(FIRE);
        // Exit asks first, and the right soft key declines.
        assertEquals(13, EmuHarness.state());
        EmuHarness.press(SOFT_R); // 否：回到标题
        EmuHarness.waitState(4, 3000);
        select(6);
        EmuHarness.press(FIRE);
        EmuHarness.press(SOFT_L); // 是
        assertEquals(26, EmuHarness.state());
        // A key on the final screen stops the game loop, so this test must run last, which its z_
        // name ensures.
        EmuHarness.call("keyPressed", SOFT_R);
        EmuHarness.waitFor("Display2.running", Boolean.FALSE, 2000);
    }
}
