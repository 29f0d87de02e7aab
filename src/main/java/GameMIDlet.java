/*
 * Builds a GameCanvas tied to this MIDlet and shows it from the constructor; startApp and pauseApp
 * do nothing, and destroyApp stops the canvas before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public GameCanvas canvas = new GameCanvas(this);

    public GameMIDlet() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {
        System.gc();
        canvas.stop();
        notifyDestroyed();
    }
}
