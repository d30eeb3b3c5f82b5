/*
 * Starts the game: the constructor installs one Display2 canvas and runs it on its own thread, and
 * the lifecycle callbacks reshow it, forward pause as hideNotify, or clear Display2.running on
 * destroy.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
   public static GameMidlet app;
   private static Display2 canvas;
   
   public GameMidlet()
   {
      app = this;
      canvas = new Display2();
      Display.getDisplay(app).setCurrent(canvas);
      new Thread(canvas).start();
   }

   public void startApp()
   {
      if (Display.getDisplay(app).getCurrent() != canvas)
         Display.getDisplay(app).setCurrent(canvas);
      canvas.showNotify();
   }
   public void pauseApp()
   {
      notifyPaused();
      canvas.hideNotify();
   }
   public void destroyApp(boolean unconditional)
   {
      Display2.running = false;
      notifyDestroyed();
   }
}
