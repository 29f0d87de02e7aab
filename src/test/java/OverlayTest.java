import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The overlays of play: pause menu, castle map, hiding and showing the game, the tip on key 2, the
 * music slots and, last, the pause menu's Меню back to the title. A new game with sound on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OverlayTest {
    static RunningGame game;
    static short[] flags;
    /** The dialogs (animId) whose pages fire turned, in order, from the start of play. */
    static java.util.Vector dialogs = new java.util.Vector();

    @BeforeClass
    public static void reachPlay() throws Exception {
        game = new RunningGame();
        game.toMainMenu(-6);
        game.toPlay();
        flags = (short[]) game.logic("flags");
        settle();
    }

    /** Turns the pages of dialogs and hints until play runs with no overlay and the hero stands. */
    static void settle() throws Exception {
        Object player = game.logic("player");
        for (int i = 0; i < 100; i++) {
            if (animId() != 0 || paused()) {
                Integer id = new Integer(animId());
                if (!dialogs.contains(id)) {
                    dialogs.addElement(id);
                }
                game.press(-5);
            } else if (((Integer) RunningGame.get(player, "y")).intValue() == 20) {
                break;
            } else {
                Thread.sleep(100);
            }
        }
        assertEquals(0, animId());
        assertFalse(paused());
    }

    static int animId() throws Exception {
        return ((Integer) game.logic("animId")).intValue();
    }

    static boolean paused() throws Exception {
        return ((Boolean) game.logic("paused")).booleanValue();
    }

    /** The sound slot the game asked to play last (entryHistory[0][0]) and its loop count. */
    static int[] lastSound() throws Exception {
        return ((int[][]) game.logic("entryHistory"))[0];
    }

    static void pick(int code) throws Exception {
        for (int i = 0; i < 5 && game.menuEntry() != code; i++) {
            game.press(-2);
        }
        assertEquals(code, game.menuEntry());
    }

    @Test
    public void a0_openingDialogThenTheFirstRoomsHint() throws Exception {
        assertTrue("opening dialog " + dialogs, dialogs.contains(new Integer(8)));
        // hint 1 of room 0 ("4,6 run") is animation 1 + 33 and stays running (flags[75] 2) in its room
        assertTrue("hint of room 0 " + dialogs, dialogs.contains(new Integer(34)));
        assertEquals(1, flags[74]);
        assertEquals(2, flags[75]);
    }

    @Test
    public void a_pauseMenuOpensOptionsAndHelpAndResumes() throws Exception {
        game.press(-6);
        assertEquals("pause menu", 5, flags[5]);
        assertTrue(paused());
        assertEquals("Назад first", 19, game.menuEntry());
        pick(6);
        game.press(-5);
        assertEquals(4, game.state());
        assertEquals("volume page", 2, game.subState());
        game.press(-7);
        assertEquals("back in play", 7, game.state());
        assertEquals("under the pause menu", 5, flags[5]);
        pick(2);
        game.press(-5);
        assertEquals("help pages", 3, game.subState());
        game.press(-4);
        assertTrue("right turns the page", flags[122] > 1);
        game.press(-7);
        assertEquals(7, game.state());
        pick(19);
        game.press(-5);
        assertFalse("Назад resumes", paused());
        Thread.sleep(300);
        assertEquals(0, flags[5]);
        game.press(-6);
        assertEquals(5, flags[5]);
        game.press(-7);
        assertFalse("right soft key resumes", paused());
        Thread.sleep(300);
        assertEquals(0, flags[5]);
    }

    @Test
    public void b_mapScrollsAndCloses() throws Exception {
        game.press('1');
        assertEquals("map", 3, flags[5]);
        assertTrue(paused());
        assertEquals("room 0 marked in the visited rooms", 1, ((byte[]) game.logic("visited"))[0]);
        int x = flags[20];
        int y = flags[21];
        assertTrue("room to step both ways", x >= 0 && x < 0x21);
        // right and left each step the map once per press, not on every frame held
        game.press(-4);
        assertEquals("right scrolls one step", x + 1, flags[20]);
        game.press(-3);
        assertEquals("left scrolls one step back", x, flags[20]);
        game.press(-1);
        assertTrue("up scrolls", flags[21] > y);
        game.press('3');
        assertFalse("3 closes", paused());
        game.press('3');
        assertEquals(3, flags[5]);
        game.press(-7);
        assertFalse("right soft key closes", paused());
        Thread.sleep(300);
        assertEquals(0, flags[5]);
    }

    @Test
    public void c_hidingStopsAndShowingOpensThePauseMenu() throws Exception {
        Display display = Display.getDisplay(game.midlet);
        display.setCurrent(new Form("elsewhere"));
        Thread.sleep(500);
        display.setCurrent((Displayable) game.canvas);
        Thread.sleep(500);
        assertEquals("pause menu on return", 5, flags[5]);
        assertTrue(paused());
        game.press(-7);
        assertFalse(paused());
    }

    @Test
    public void c2_hidingAndShowingOnTheStatusScreensThirdTab() throws Exception {
        game.press(-7);
        assertEquals("status screen", 14, game.subState());
        game.press(-4);
        game.press(-4);
        assertTrue(((Integer) game.logic("activeSlot")).intValue() >= 2);
        Display display = Display.getDisplay(game.midlet);
        display.setCurrent(new Form("elsewhere"));
        Thread.sleep(500);
        display.setCurrent((Displayable) game.canvas);
        Thread.sleep(500);
        assertEquals(4, game.state());
        assertEquals(14, game.subState());
        game.press(-7);
        assertEquals("back in play", 7, game.state());
        assertFalse(paused());
    }

    @Test
    public void e_areaTrackPlaysInPlay() throws Exception {
        int[] sound = lastSound();
        assertEquals("the area's track", ((Integer) game.logic("phase")).intValue(), sound[0]);
        assertEquals("looped", -1, sound[1]);
        // updateAction picks the track on entering a room: in the first boss's room (flags[6] = 0)
        // with the boss alive (its marker unitStats[0] still 0) the boss track, slot 4.
        assertEquals(0, ((short[]) game.logic("unitStats"))[0]);
        java.lang.reflect.Method updateAction = game.logic.getClass().getMethod("updateAction");
        flags[6] = 0;
        updateAction.invoke(game.logic);
        assertEquals("the boss track", 4, lastSound()[0]);
        flags[6] = -1;
        updateAction.invoke(game.logic);
        assertEquals("the area's track again", 0, lastSound()[0]);
    }

    @Test
    public void z_menuQuitsToTheTitleWithTheTitleTrack() throws Exception {
        game.press(-6);
        pick(16);
        game.press(-5);
        assertEquals(4, game.state());
        assertEquals("main menu", 0, game.subState());
        assertEquals("title track", 8, lastSound()[0]);
    }
}
