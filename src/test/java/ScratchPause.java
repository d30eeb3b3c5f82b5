import org.junit.Test;
public class ScratchPause {
    @Test public void t() throws Exception {
        EmuHarness.start();
        EmuHarness.waitState(15, 10000);
        EmuHarness.press(-6);
        EmuHarness.waitState(4, 20000);
        EmuHarness.waitFor("Display2.game.introFinished", Boolean.TRUE, 5000);
        EmuHarness.press(-4);
        EmuHarness.call("hideNotify");
        EmuHarness.call("showNotify");
        EmuHarness.waitFrames(3);
        System.out.println("S " + EmuHarness.state() + " resume " + EmuHarness.get("MainScreen.resumeState"));
        EmuHarness.call("keyPressed", -6);
        EmuHarness.call("keyReleased", -6);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) { EmuHarness.waitFrames(1); sb.append(EmuHarness.state()).append(' '); }
        System.out.println("S " + sb);
    }
}
