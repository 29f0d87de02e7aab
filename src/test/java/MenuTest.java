/*
 * Drives one running game through its main menu by simulated key presses, checking the sub-state
 * each entry opens and that key -7 brings it back to sub-state 0. The game reaches the main menu
 * once before any test, and name-ascending order runs the tests a to d, so exit, which ends the
 * game, runs last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's Настройки, Помощь, Авторы and, last, Выход, each opened from the menu by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static RunningGame game;

    @BeforeClass
    public static void reachMainMenu() throws Exception {
        game = new RunningGame();
        game.toMainMenu(-7);
    }

    /** Moves the cursor to the entry with the code and fires it. */
    static void open(int code) throws Exception {
        // Presses -2 at most six times, stopping as soon as the highlighted entry's code matches;
        // the assert below then fails if the code was never reached.
        for (int i = 0; i < 6 && game.menuEntry() != code; i++) {
            game.press(-2);
        }
        assertEquals(code, game.menuEntry());
        game.press(-5);
    }

    int volume() throws Exception {
        // Loaded through the canvas's class loader, so the static getLevel call reads the volume
        // level that the running game itself uses.
        Class handler = game.canvas.getClass().getClassLoader().loadClass("app.anim.data.FrameHandler");
        Method getLevel = handler.getMethod("getLevel", int.class);
        return ((Integer) getLevel.invoke(null, 1)).intValue();
    }

    @Test
    public void a_settingsChangeTheVolume() throws Exception {
        open(6);
        assertEquals(2, game.subState());
        int level = volume();
        game.press(-3);
        assertTrue("left lowers the volume", volume() < level);
        level = volume();
        game.press(-4);
        assertTrue("right raises the volume", volume() > level);
        game.press(-7);
        assertEquals(0, game.subState());
    }

    @Test
    public void b_helpTurnsItsPages() throws Exception {
        open(2);
        assertEquals(3, game.subState());
        // This is the live array, so the later check sees the page change without fetching the
        // array again.
        short[] flags = (short[]) game.logic("flags");
        assertEquals(1, flags[122]);
        game.press(-4);
        assertTrue("right turns the page", flags[122] > 1);
        game.press(-7);
        assertEquals(0, game.subState());
    }

    @Test
    public void c_creditsReturnToTheMenu() throws Exception {
        open(3);
        assertEquals(4, game.subState());
        game.press(-7);
        assertEquals(0, game.subState());
    }

    @Test
    public void d_exitStopsTheLoopAndDestroysTheMidlet() throws Exception {
        open(7);
        // Gives the frame loop time to notice the exit before its stopped field is read.
        Thread.sleep(500);
        assertTrue("frame loop stopped", ((Boolean) RunningGame.get(game.canvas, "stopped")).booleanValue());
        assertNull("MIDlet destroyed", org.microemu.MIDletBridge.getMIDletContext(game.midlet));
    }
}
