import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Save room, continue and erase (issue 10), with MicroEmulator's file RecordStores under a fresh home
 * folder; the restart check starts the game again in a new JVM on the same folder (see main).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    static File home;
    static RunningGame game;

    /** Starts the game on file RecordStores, up to the main menu. */
    static RunningGame mainMenu() throws Exception {
        System.setProperty("rms", "file");
        RunningGame g = new RunningGame();
        g.toMainMenu(-7);
        return g;
    }

    /** Starts the game and opens the save-slot screen from the main menu. */
    static RunningGame slotScreen() throws Exception {
        RunningGame g = mainMenu();
        g.press(-5);
        return g;
    }

    @BeforeClass
    public static void newGame() throws Exception {
        home = Files.createTempDirectory("savetest").toFile();
        System.setProperty("user.home", home.getPath());
        game = mainMenu();
        game.toPlay();
        game.closeDialogs(100);
    }

    /** Moves the player into the room's centre the way the game does (room change state 22) and presses 3. */
    static void enterSaveRoom() throws Exception {
        set("nextStage", new Integer(4)); // offsetTable[4 * 3] is 51, a save room of one cell
        int[] at = (int[]) game.logic("countBuffer");
        at[0] = 120;
        at[1] = 20;
        set("paused", Boolean.TRUE);
        Method m = game.logic.getClass().getDeclaredMethod("setAnimation", byte[].class, int.class);
        m.setAccessible(true);
        m.invoke(game.logic, game.logic("commands"), new Integer(22));
        Thread.sleep(1000);
        game.press('3');
        Thread.sleep(1500); // the panel opens before it takes keys
    }

    static void set(String name, Object value) throws Exception {
        Field f = game.logic.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(game.logic, value);
    }

    static int[] stat(String name) throws Exception {
        return (int[]) RunningGame.get(game.logic("player"), name);
    }

    /** Record 1 of slot 0's store, as it is now. */
    static byte[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("save_a", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /** Quits through the pause menu to the main menu and opens the slot screen. */
    static void quitToSlots() throws Exception {
        // Key 3 also opened the map (onKeyInput), left open behind the dialog; key 3 toggles it.
        for (int i = 0; i < 2 && ((short[]) game.logic("flags"))[5] == 3; i++) {
            game.press('3');
        }
        game.press(-6);
        for (int i = 0; i < 6 && game.menuEntry() != 16; i++) {
            game.press(-2);
        }
        game.press(-5);
        game.waitForState(4, 5);
        game.hold(-5, 120);
        assertEquals("main menu", 4, game.state());
        assertEquals("slot screen", 17, game.subState());
    }

    @Test
    public void a_saveRoomRestoresAndSaves() throws Exception {
        short[] flags = (short[]) game.logic("flags");
        stat("widths")[0] = 1;
        stat("delays")[0] = 1;
        enterSaveRoom();
        assertEquals("Сохранить игру?", 3, flags[23]);
        assertEquals("HP restored", stat("widths")[1], stat("widths")[0]);
        assertEquals("MP restored", stat("delays")[1], stat("delays")[0]);
        game.press(-7);
        Thread.sleep(1000);
        assertEquals("Нет closes the dialog", 0, flags[23]);
        assertEquals("play goes on", Boolean.FALSE, game.logic("paused"));
        assertEquals("Нет saves nothing: the slot holds the empty record the slot screen wrote", -1, saved()[0]);
        // Things to find again after continuing: level, an item, a beaten boss.
        stat("levels")[0] = 7;
        ((short[]) RunningGame.get(game.logic("player"), "tiles"))[0] = 3;
        ((short[]) game.logic("unitStats"))[0] = 1;
        enterSaveRoom();
        game.press(-5);
        byte[] record = saved();
        assertEquals("1 + 4 * 381 bytes", 1525, record.length);
        assertEquals("marked saved", 1, record[0]);
        Thread.sleep(1000);
        assertEquals("dialog closed", 0, flags[23]);
    }

    @Test
    public void b_theSlotShowsTheSaveAndContinuesIt() throws Exception {
        stat("levels")[0] = 9;
        quitToSlots();
        int[][] slots = (int[][]) game.logic("gridCells");
        assertEquals("level", 7, slots[0][0]);
        Method category = game.logic.getClass().getMethod("getCategory", int.class);
        assertEquals("place", category.invoke(game.logic, new Integer(4)), new Integer(slots[0][1]));
        assertEquals("other slot empty", -1, slots[1][0]);
        game.press(-5);
        game.waitForState(7, 30);
        Thread.sleep(1000);
        assertEquals("saved room", 4, ((Integer) game.logic("stageId")).intValue());
        assertEquals("saved level", 7, stat("levels")[0]);
        assertEquals("saved item", 3, ((short[]) RunningGame.get(game.logic("player"), "tiles"))[0]);
        assertEquals("beaten boss", 1, ((short[]) game.logic("unitStats"))[0]);
        byte[] visited = (byte[]) game.logic("visited");
        assertTrue("visited rooms", visited[0] == 1 && visited[4] == 1);
    }

    @Test
    public void c_theSaveOutlastsARestart() throws Exception {
        ProcessBuilder again = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + home, "-Dsun.reflect.inflationThreshold=2147483647", "SaveTest");
        again.redirectErrorStream(true);
        Process p = again.start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        p.waitFor();
        String printed = out.toString("UTF-8");
        assertTrue(printed.substring(Math.max(0, printed.length() - 300)), printed.contains("slot 0: level 7; continued in room 4 at level 7"));
    }

    /** The restart: a new emulator on the same home folder shows slot 0 and continues it. */
    public static void main(String[] args) throws Exception {
        game = slotScreen();
        int level = ((int[][]) game.logic("gridCells"))[0][0];
        game.press(-5);
        game.waitForState(7, 30);
        Thread.sleep(1000);
        System.out.println("slot 0: level " + level + "; continued in room " + game.logic("stageId") + " at level " + stat("levels")[0]);
        System.exit(0);
    }

    @Test
    public void d_key0ArmsEraseAndFireErases() throws Exception {
        quitToSlots();
        game.hold('0', 120);
        assertEquals("Удалить?", 0, ((Byte) game.logic("noneTileId")).byteValue());
        game.hold(-7, 120);
        assertEquals("right soft cancels", -1, ((Byte) game.logic("noneTileId")).byteValue());
        assertEquals(17, game.subState());
        game.hold('0', 120);
        game.hold(-5, 120);
        Thread.sleep(500);
        assertEquals("slot 0 empty again", -1, ((int[][]) game.logic("gridCells"))[0][0]);
        assertEquals(17, game.subState());
    }
}
