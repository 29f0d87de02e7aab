import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The status screen (right soft key in play) and the shop's laboratory, from a new game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatusAndLabTest {
    static RunningGame game;
    static Object player;

    @BeforeClass
    public static void reachPlay() throws Exception {
        game = new RunningGame();
        game.toMainMenu(-7);
        game.toPlay();
        closeDialogs();
        player = game.logic("player");
    }

    /** Fire turns the pages of a dialog (animId, paused) until it closes. */
    static void closeDialogs() throws Exception {
        for (int i = 0; i < 60; i++) {
            if (((Integer) game.logic("animId")).intValue() != 0 || ((Boolean) game.logic("paused")).booleanValue()) {
                game.press(-5);
            } else {
                Thread.sleep(300);
                if (((Integer) game.logic("animId")).intValue() == 0 && !((Boolean) game.logic("paused")).booleanValue()) {
                    return;
                }
            }
        }
    }

    /** A short press: the menus act on a held key again every fourth frame. */
    static void tap(int key) throws Exception {
        game.hold(key, 120);
    }

    static short[] tiles() throws Exception {
        return (short[]) RunningGame.get(player, "tiles");
    }

    static int[] hp() throws Exception {
        return (int[]) RunningGame.get(player, "widths");
    }

    static Object call(String name, Class[] types, Object[] args) throws Exception {
        Method m = game.logic.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(game.logic, args);
    }

    @Test
    public void a_statusScreenEquipsASwordUsesAPotionAndReturnsToPlay() throws Exception {
        short[] counts = (short[]) game.logic("counts");
        counts[2 * 5] = 1; // sword 5 owned
        tiles()[0] = 2; // two potions
        hp()[0] = hp()[1] - 60;
        tap(-7);
        assertEquals("menus", 4, game.state());
        assertEquals("status screen", 14, game.subState());
        // Weapons tab: the list is dialogText {0, 1, 5, ...}; two steps down reach sword 5.
        tap(-2);
        tap(-2);
        assertEquals(5, game.menuEntry());
        tap(-5);
        assertEquals("sword 5 equipped", 5, ((Byte) RunningGame.get(player, "direction")).intValue());
        // Items tab: the potion (code 0) heals 50 and one is used.
        tap(-4);
        assertEquals("items tab", 1, ((Integer) game.logic("activeSlot")).intValue());
        assertEquals(0, game.menuEntry());
        int before = hp()[0];
        tap(-5);
        assertEquals("healed", before + 50, hp()[0]);
        assertEquals("one potion left", 1, tiles()[0]);
        // Tabs III and IV (bestiary, formulas) are views; right stops at the last.
        tap(-4);
        tap(-4);
        tap(-4);
        assertEquals("last tab", 3, ((Integer) game.logic("activeSlot")).intValue());
        tap(-7);
        game.waitForState(7, 5);
        assertEquals("back in play", 7, game.state());
        Thread.sleep(300);
        assertEquals("the equipped sword is the weapon", 5, ((byte[]) game.logic("classIds"))[1]);
    }

    @Test
    public void b_shopKeeperSpeaksAndFiveOpensTheLaboratory() throws Exception {
        // A room change to stage 21 (group 50, a shop), entering at its centre.
        int[] entry = (int[]) game.logic("countBuffer");
        entry[0] = 120;
        entry[1] = 20;
        java.lang.reflect.Field next = game.logic.getClass().getDeclaredField("nextStage");
        next.setAccessible(true);
        next.setInt(game.logic, 21);
        java.lang.reflect.Field paused = game.logic.getClass().getDeclaredField("paused");
        paused.setBoolean(game.logic, true);
        byte[] commands = (byte[]) game.logic("commands");
        commands[1] = commands[0];
        commands[0] = 22;
        game.waitForState(7, 10);
        Thread.sleep(500);
        assertEquals("in the shop", 21, ((Integer) game.logic("stageId")).intValue());
        assertEquals("group", 50, ((Integer) game.logic("group")).intValue());
        short[] flags = (short[]) game.logic("flags");
        // Key 2 at the room centre: the shopkeeper's line (animId 39); once it is read, key 2 again
        // puts the hero at the counter (flags[23] 4), where 5 opens the laboratory.
        game.hold('2', 300);
        assertEquals("the shopkeeper speaks", 39, ((Integer) game.logic("animId")).intValue());
        closeDialogs();
        game.hold('2', 300);
        Thread.sleep(300);
        assertEquals("at the counter", 4, flags[23]);
        // Enchant: sword 0, socket 0, rune 10 paid with 2 of gem 4 and 4 of gem 3.
        tiles()[10] = 1;
        tiles()[4] = 2;
        tiles()[3] = 4;
        tap('5');
        assertEquals("laboratory", 15, game.subState());
        tap(-5);
        tap(-5);
        assertEquals("rune list", 2, ((int[]) game.logic("animFrames2"))[0]);
        tap(-5);
        assertEquals("placed", 1, ((Byte) game.logic("actionCode")).intValue());
        assertEquals(10, ((byte[][]) game.logic("board"))[0][0]);
        assertEquals(0, tiles()[4]);
        assertEquals(0, tiles()[3]);
        tap(-7); // dismisses the message
        tap(-7);
        tap(-7);
        assertEquals("sword list", 0, ((int[]) game.logic("animFrames2"))[0]);
        tap(-7);
        game.waitForState(7, 5);
        assertEquals("back in play", 7, game.state());
    }

    /** Selects entry ids per level of laboratory tab (0 enchant, 1 synthesis, 2 creation) and confirms with 5. */
    static int confirm(int tab, int[] ids) throws Exception {
        java.lang.reflect.Field slot = game.logic.getClass().getDeclaredField("activeSlot");
        slot.setInt(game.logic, tab);
        ((int[]) game.logic("animFrames2"))[tab] = ids.length - 1;
        for (int level = 0; level < ids.length; level++) {
            ((byte[][][]) game.logic("slotData"))[tab][level][0] = (byte) ids[level];
        }
        call("setValueForKey", new Class[] {int.class, int.class}, new Object[] {new Integer(53), new Integer(1)});
        call("handleCommand", new Class[] {int.class}, new Object[] {new Integer(53)});
        return ((Byte) game.logic("actionCode")).intValue();
    }

    static void clearMessage() throws Exception {
        game.logic.getClass().getDeclaredField("actionCode").setByte(game.logic, (byte) -1);
    }

    static void give(int item, int amount) throws Exception {
        tiles()[item] = (short) amount;
    }

    @Test
    public void c_enchantPaysTheRuneFromTheGemsOrSaysWhyNot() throws Exception {
        byte[][] board = (byte[][]) game.logic("board");
        int[] sword1Socket0Rune10 = {1, 0, 10}; // rune 10 costs 2 of gem 4 and 4 of gem 3
        give(10, 0);
        clearMessage();
        assertEquals("rune not owned", 0, confirm(0, sword1Socket0Rune10));
        give(10, 1);
        give(4, 1);
        give(3, 4);
        clearMessage();
        assertEquals("cannot afford", 2, confirm(0, sword1Socket0Rune10));
        give(4, 2);
        clearMessage();
        assertEquals("placed", 1, confirm(0, sword1Socket0Rune10));
        assertEquals(10, board[1][0]);
        assertEquals("gems paid", 0, tiles()[4] + tiles()[3]);
        give(4, 2);
        give(3, 4);
        clearMessage();
        assertEquals("same rune on the sword", 3, confirm(0, new int[] {1, 2, 10}));
        // Rune 11 (cost 5 of gem 4, 1 of gem 3) over rune 10: asks, then replaces.
        give(11, 1);
        give(4, 5);
        give(3, 1);
        clearMessage();
        assertEquals("overwrite?", 7, confirm(0, new int[] {1, 0, 11}));
        assertEquals("asked", 10, board[1][0]);
        assertEquals("replaced", 6, confirm(0, new int[] {1, 0, 11}));
        assertEquals(11, board[1][0]);
        assertEquals("gems paid", 0, tiles()[4] + tiles()[3]);
        // Runes 13 (type 3) and 14 (type 4) clash on one sword; rune 12 (type 2) is refused by swords 4 and 8.
        give(13, 1);
        give(14, 1);
        give(12, 1);
        give(2, 10);
        give(7, 10);
        give(4, 10);
        give(6, 10);
        give(3, 10);
        board[2][2] = 13;
        clearMessage();
        assertEquals("type 4 beside type 3", 5, confirm(0, new int[] {2, 0, 14}));
        board[2][2] = 14;
        clearMessage();
        assertEquals("type 3 beside type 4", 4, confirm(0, new int[] {2, 0, 13}));
        clearMessage();
        assertEquals("not on sword 4", 8, confirm(0, new int[] {4, 0, 12}));
        assertEquals("nothing placed", -1, board[2][0]);
        assertEquals("nothing placed", -1, board[4][0]);
        clearMessage();
    }

    @Test
    public void d_synthesisAndCreationMakeTheProductOrSayWhyNot() throws Exception {
        // Gem formula 33: one each of gems 2 and 3 make one gem 5.
        int[] formula33 = {33};
        give(33, 0);
        clearMessage();
        assertEquals("formula not owned", 0, confirm(1, formula33));
        give(33, 1);
        give(2, 1);
        give(3, 0);
        give(5, 0);
        clearMessage();
        assertEquals("cannot afford", 2, confirm(1, formula33));
        give(3, 1);
        clearMessage();
        assertEquals("made", 4, confirm(1, formula33));
        assertEquals("product", 1, tiles()[5]);
        assertEquals("ingredients taken", 0, tiles()[2] + tiles()[3]);
        give(2, 1);
        give(3, 1);
        give(5, 99);
        clearMessage();
        assertEquals("product full", 5, confirm(1, formula33));
        assertEquals("nothing taken", 2, tiles()[2] + tiles()[3]);
        // Sword formula 27: 30 of gem 8 and 20 of gem 9 make sword 53, once.
        short[] counts = (short[]) game.logic("counts");
        give(27, 1);
        give(8, 60);
        give(9, 40);
        give(53, 0);
        counts[(53 - 46) * 2] = 0;
        clearMessage();
        assertEquals("sword made", 4, confirm(2, new int[] {27}));
        assertEquals(1, tiles()[53]);
        assertEquals("sword 53 owned", 1, counts[(53 - 46) * 2]);
        assertEquals(30, tiles()[8]);
        clearMessage();
        assertEquals("only once", 5, confirm(2, new int[] {27}));
        assertEquals(30, tiles()[8]);
        clearMessage();
    }
}
