import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * GameMIDlet started as the README starts it, by MicroEmulator on a 240x320 screen, but headless and in
 * this process with RecordStores in memory (or, with -Drms=file, in ~/.microemulator). Its classes come from MicroEmulator's MIDlet class loader,
 * so the running objects are reached by reflection.
 */
class RunningGame {
    final MIDlet midlet;
    final Object canvas;
    final Object logic;

    RunningGame() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", System.getProperty("rms", "memory"), "GameMIDlet"});
        MIDlet m = null;
        for (int i = 0; i < 100 && (m = MIDletBridge.getCurrentMIDlet()) == null; i++) {
            Thread.sleep(100);
        }
        midlet = m;
        Object shown = null;
        for (int i = 0; i < 100 && (shown = Display.getDisplay(midlet).getCurrent()) == null; i++) {
            Thread.sleep(100);
        }
        canvas = shown;
        logic = get(canvas, "gameState");
    }

    static Object get(Object target, String name) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    Object logic(String name) throws Exception {
        return get(logic, name);
    }

    /** The top state (commands[0]) and the menu sub-state (actionState[0]). */
    int state() throws Exception {
        return ((byte[]) logic("commands"))[0];
    }

    int subState() throws Exception {
        return ((byte[]) logic("actionState"))[0];
    }

    /** The code of the entry under the cursor in the current menu. */
    int menuEntry() throws Exception {
        int slot = ((Integer) logic("activeSlot")).intValue();
        return ((byte[][][]) logic("slotData"))[slot][((int[]) logic("animFrames2"))[slot]][0];
    }

    /** Presses and releases a key on the canvas, a few frames apart. */
    void press(int keyCode) throws Exception {
        key("keyPressed", keyCode);
        Thread.sleep(450);
        key("keyReleased", keyCode);
        Thread.sleep(250);
    }

    /** Holds a key down for millis. */
    void hold(int keyCode, int millis) throws Exception {
        key("keyPressed", keyCode);
        Thread.sleep(millis);
        key("keyReleased", keyCode);
        Thread.sleep(250);
    }

    /** Presses (keyPressed) or releases (keyReleased) a key on the canvas without waiting. */
    void key(String method, int keyCode) throws Exception {
        Method m = canvas.getClass().getMethod(method, int.class);
        m.invoke(canvas, keyCode);
    }

    /** A new game from the start to play in room 0 of slot 0, dialogs closed with up to tries presses. */
    static RunningGame newGame(int tries) throws Exception {
        RunningGame game = new RunningGame();
        game.toMainMenu(-7);
        game.toPlay();
        game.closeDialogs(tries);
        return game;
    }

    /** From the start to the main menu: the sound prompt answered with soundKey, the title left with 0. */
    void toMainMenu(int soundKey) throws Exception {
        waitForState(21, 30);
        press(soundKey);
        waitForState(16, 5);
        for (int i = 0; i < 30 && state() != 4; i++) {
            press('0');
        }
    }

    /** From the main menu, a new game in the first slot, its story skipped with 0, up to play. */
    void toPlay() throws Exception {
        press(-5);
        press(-5);
        waitForState(7, 30);
        short[] flags = (short[]) logic("flags");
        for (int i = 0; i < 20 && flags[69] == 1; i++) {
            press('0');
        }
        for (int i = 0; i < 100 && flags[69] != 0; i++) {
            Thread.sleep(100);
        }
    }

    /** Fire turns the pages of open dialogs (animId, paused) until they close, at most tries presses. */
    void closeDialogs(int tries) throws Exception {
        for (int i = 0; i < tries && (((Integer) logic("animId")).intValue() != 0 || ((Boolean) logic("paused")).booleanValue()); i++) {
            press(-5);
        }
    }

    /** Waits until the top state is state, at most seconds. */
    void waitForState(int state, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && state() != state; i++) {
            Thread.sleep(100);
        }
    }
}
