/*
 * Starts the emulator and confirms the sound question in state 15. It then waits for the title
 * menu (state 4) and its intro, steps left twice to option 5, confirms it and expects the game
 * loop to stop.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * 标题菜单“更多游戏”：向平台请求门户地址（MicroEmulator 显示为提示），然后游戏结束
 */
public class MoreGamesTest {

    @Test
    public void moreGamesRequestsThePortalThenEnds() throws Exception {
        EmuHarness.start();
        EmuHarness.waitState(15, 10000);
        EmuHarness.press(-5);
        EmuHarness.waitState(4, 20000);
        EmuHarness.waitFor("Display2.game.introFinished", Boolean.TRUE, 5000);
        EmuHarness.press(-3);
        EmuHarness.press(-3);
        assertEquals(5, EmuHarness.getInt("MainScreen.selectedOption"));
        EmuHarness.call("keyPressed", -5);
        EmuHarness.waitFor("Display2.running", Boolean.FALSE, 2000);
    }
}
