import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 8: bosses, relics and forms, the ending and hunter mode. One running game for the class
 * (one MIDlet a JVM), the tests in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest {
    static RunningGame game;

    @BeforeClass
    public static void startNewGame() throws Exception {
        game = RunningGame.newGame(60);
    }

    static int animId(RunningGame game) throws Exception {
        return ((Integer) game.logic("animId")).intValue();
    }

    /** A room change as an exit starts it (checkInteractions): target room, entry point, pause, state 22. */
    static void enterRoom(RunningGame game, int room, int x, int y) throws Exception {
        // The hero comes in with full HP, whatever an earlier fight left him.
        hp(game.logic("player"))[0] = hp(game.logic("player"))[1];
        Class c = game.logic.getClass();
        java.lang.reflect.Field f = c.getDeclaredField("nextStage");
        f.setAccessible(true);
        synchronized (game.logic) {
            f.setInt(game.logic, room);
            int[] entry = (int[]) game.logic("countBuffer");
            entry[0] = x;
            entry[1] = y;
            java.lang.reflect.Field p = c.getDeclaredField("paused");
            p.setAccessible(true);
            p.setBoolean(game.logic, true);
            Method m = c.getDeclaredMethod("setAnimation", byte[].class, int.class);
            m.setAccessible(true);
            m.invoke(game.logic, game.logic("commands"), 22);
        }
        for (int i = 0; i < 50 && (game.state() == 22 || ((Integer) game.logic("stageId")).intValue() != room); i++) {
            Thread.sleep(100);
        }
    }

    static Object boss(RunningGame game) throws Exception {
        return ((Object[]) game.logic("actors"))[0];
    }

    static int[] hp(Object actor) throws Exception {
        return (int[]) RunningGame.get(actor, "widths");
    }

    @Test
    public void t1BossRoomLocksExitsPlaysTheIntroAndTheBossPicksAttacks() throws Exception {
        short[] flags = (short[]) game.logic("flags");
        short[] records = (short[]) game.logic("unitStats");
        enterRoom(game, 11, 40, 20);
        assertEquals("play", 7, game.state());
        assertEquals("boss record 0", 0, flags[6]);
        assertEquals("exits locked", 1, flags[7]);
        Object boss = boss(game);
        assertEquals("boss of room 11", 17, ((Integer) RunningGame.get(boss, "maxHealth")).intValue());
        assertTrue("boss has HP", hp(boss)[0] > 0);
        // Walking up to the boss wakes it, and its intro dialog opens.
        int intro = -1;
        for (int i = 0; i < 40 && intro < 0; i++) {
            game.hold(-4, 200);
            if (animId(game) != 0) {
                intro = animId(game);
            }
        }
        assertEquals("intro of record 0", records[5], intro);
        game.closeDialogs(60);
        int lastHit = -1;
        for (int i = 0; i < 60 && lastHit < 0; i++) {
            Thread.sleep(100);
            lastHit = ((Integer) RunningGame.get(boss, "lastHit")).intValue();
        }
        assertTrue("the boss picked an attack", lastHit >= 0);
        assertEquals("exits still locked", 1, flags[7]);
        // A hop decided with the hero level with the boss draws dx again while it is 0 (find 21):
        // the roll 70 picks the hop, -32 % 64 + 32 = 0 is drawn again, 37 gives 37 - 60.
        java.lang.reflect.Field paused = game.logic.getClass().getDeclaredField("paused");
        paused.setAccessible(true);
        paused.setBoolean(game.logic, true);
        Thread.sleep(300);
        Object random = game.logic("r");
        final int[] draws = {70, -32, 5};
        game.logic.getClass().getField("r").set(game.logic, new java.util.Random() {
            int next;
            public int nextInt() {
                return next < draws.length ? draws[next++] : 5;
            }
        });
        try {
            // Idle (state 0, animation 0, no move, its wait over) at x 20, too near the wall for
            // a close attack, with the hero at the same x.
            Object player = game.logic("player");
            boss.getClass().getField("x").setInt(boss, 20);
            player.getClass().getField("x").setInt(player, 20);
            ((byte[]) RunningGame.get(boss, "animSpeeds"))[0] = 0;
            ((byte[]) RunningGame.get(boss, "hitbox"))[0] = 0;
            boss.getClass().getField("damage").setShort(boss, (short) 0);
            boss.getClass().getField("lifetime").setShort(boss, (short) -1);
            short[] wait = (short[]) RunningGame.get(boss, "frameIds");
            wait[12] = wait[13];
            Method update = game.logic.getClass().getDeclaredMethod("updateEnemy", boss.getClass());
            update.setAccessible(true);
            update.invoke(game.logic, boss);
            assertEquals("hop of the boss", -23, ((int[]) RunningGame.get(boss, "history"))[2]);
        } finally {
            game.logic.getClass().getField("r").set(game.logic, random);
            paused.setBoolean(game.logic, false);
        }
    }

    @Test
    public void t2BeatenBossDropsItsRelicWhichUnlocksMistFormAndTheExitsOpen() throws Exception {
        short[] flags = (short[]) game.logic("flags");
        short[] records = (short[]) game.logic("unitStats");
        int stride = ((Byte) game.logic("stride")).intValue();
        enterRoom(game, 25, 40, 20);
        Object boss = boss(game);
        assertEquals("boss of room 25", 16, ((Integer) RunningGame.get(boss, "maxHealth")).intValue());
        for (int i = 0; i < 40 && animId(game) == 0; i++) {
            game.hold(-4, 200);
        }
        game.closeDialogs(60);
        // One blow from full strength to the end: the boss is left with 1 HP, the hero strikes (5)
        // facing it until it falls.
        hp(boss)[0] = 1;
        Object player = game.logic("player");
        for (int i = 0; i < 60 && hp(boss)[0] > 0; i++) {
            int bx = ((Integer) RunningGame.get(boss, "x")).intValue();
            int px = ((Integer) RunningGame.get(player, "x")).intValue();
            if (Math.abs(bx - px) > 30) {
                game.hold(bx > px ? -4 : -3, 100);
            }
            game.press('5');
        }
        assertEquals("boss beaten", 0, hp(boss)[0]);
        for (int i = 0; i < 50 && records[1 * stride] == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("record 1 marked beaten", 1, records[1 * stride]);
        assertEquals("post-fight dialog of record 1", records[1 * stride + 6], animId(game));
        // The dialogs close, then the orb appears at the hero and falls onto him.
        byte[] relics = (byte[]) RunningGame.get(player, "enabled");
        Object orb = null;
        for (int i = 0; i < 1000 && relics[5] == 0; i++) {
            if (animId(game) != 0) {
                game.press(-5);
            }
            if (orb == null) {
                orb = RunningGame.get(boss, "parent");
            }
            Thread.sleep(10);
        }
        assertTrue("relic orb dropped", orb != null);
        assertEquals("mist relic", 60, ((Integer) RunningGame.get(orb, "target")).intValue());
        assertEquals("relic picked up", 1, relics[5]);
        game.closeDialogs(60);
        assertEquals("exits open", 0, flags[7]);
        game.press('7');
        assertEquals("mist form", 2, ((Integer) RunningGame.get(player, "maxHealth")).intValue());
        game.press('7');
        assertEquals("back in human form", 1, ((Integer) RunningGame.get(player, "maxHealth")).intValue());
    }

    @Test
    public void t3InHunterModeABossIsTimedAndTheTimeKeptAsItsRecord() throws Exception {
        short[] flags = (short[]) game.logic("flags");
        // The slot as the ending leaves it: hunter mode.
        flags[106] = 1;
        enterRoom(game, 25, 40, 20);
        game.closeDialogs(60);
        assertEquals("exits locked", 1, flags[7]);
        Object boss = boss(game);
        assertEquals("boss of room 25", 16, ((Integer) RunningGame.get(boss, "maxHealth")).intValue());
        Thread.sleep(1000);
        assertTrue("the fight is timed", flags[114] > 0);
        // The last blow through the game's own hit test (performAttack) with a box over the boss
        // (the hero's sword box is issue 7's).
        hp(boss)[0] = 1;
        Method hit = game.logic.getClass().getDeclaredMethod("performAttack", Class.forName("app.anim.data.Actor", true, game.logic.getClass().getClassLoader()), int.class, int.class, int.class, int.class, int.class, int.class);
        hit.setAccessible(true);
        int bx = ((Integer) RunningGame.get(boss, "x")).intValue();
        assertEquals("a hit", 1000, ((Short) hit.invoke(game.logic, boss, bx - 100, 300, 200, 300, 10, 1)).intValue());
        assertEquals("boss beaten", 0, hp(boss)[0]);
        for (int i = 0; i < 50 && flags[116] == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("\"Новый рекорд!\" notice", 1, flags[116]);
        assertEquals("time kept as the record of boss 16", flags[114], flags[107 + 16 - 14]);
        flags[106] = 0;
    }

    /** The highest y (world y points up) the hero reaches within millis. */
    static int highest(RunningGame game, int millis) throws Exception {
        int top = Integer.MIN_VALUE;
        for (int i = 0; i < millis / 10; i++, Thread.sleep(10)) {
            top = Math.max(top, ((Integer) RunningGame.get(game.logic("player"), "y")).intValue());
        }
        return top;
    }

    @Test
    public void t2bTheOtherRelicsUnlockBatFormDoubleJumpHighJumpAndSlide() throws Exception {
        Object player = game.logic("player");
        // The relics 56..59 (bat, double jump, high jump, slide) as the orb's pickup grants them.
        Method grant = game.logic.getClass().getDeclaredMethod("grantItem", int.class);
        grant.setAccessible(true);
        synchronized (game.logic) {
            for (int item = 56; item <= 59; item++) {
                grant.invoke(game.logic, item);
            }
        }
        game.closeDialogs(20);
        int floor = ((Integer) RunningGame.get(player, "y")).intValue();
        // A jump held, then one with a second press of 2 in the air.
        game.key("keyPressed", -1);
        int single = highest(game, 1500);
        game.key("keyReleased", -1);
        game.key("keyPressed", -1);
        Thread.sleep(500);
        game.key("keyReleased", -1);
        game.key("keyPressed", -1);
        int twice = highest(game, 1500);
        game.key("keyReleased", -1);
        assertTrue("double jump " + twice + " above a jump " + single, twice > single + 30);
        // High jump: 8 (the hero crouches), then 2 at once.
        game.key("keyPressed", -2);
        for (int i = 0; i < 50 && ((byte[]) RunningGame.get(player, "hitbox"))[0] != 11; i++) {
            Thread.sleep(10);
        }
        game.key("keyPressed", -1);
        int high = highest(game, 2500);
        game.key("keyReleased", -2);
        game.key("keyReleased", -1);
        assertTrue("high jump " + high + " above a double jump " + twice, high > twice + 100);
        // Slide: crouched, a direction slides him along the floor.
        game.hold(-2, 500);
        int x = ((Integer) RunningGame.get(player, "x")).intValue();
        game.press(-4);
        assertTrue("slid", ((Integer) RunningGame.get(player, "x")).intValue() >= x + 30);
        assertEquals("on the floor", floor, ((Integer) RunningGame.get(player, "y")).intValue());
        // Bat form (9) flies up while 2 is held and stays up; 9 again ends it and the hero falls.
        game.press('9');
        assertEquals("bat form", 3, ((Integer) RunningGame.get(player, "maxHealth")).intValue());
        game.hold(-1, 800);
        int flying = ((Integer) RunningGame.get(player, "y")).intValue();
        assertTrue("flew up", flying > floor + 50);
        Thread.sleep(500);
        assertEquals("stays up", flying, ((Integer) RunningGame.get(player, "y")).intValue());
        game.press('9');
        assertEquals("human form", 1, ((Integer) RunningGame.get(player, "maxHealth")).intValue());
        Thread.sleep(1500);
        assertEquals("fell to the floor", floor, ((Integer) RunningGame.get(player, "y")).intValue());
        // Quest 15, starting in stage 49, clears its own flag 89, not quest 14's flag 87 that the
        // high jump set (find 11).
        short[] flags = (short[]) game.logic("flags");
        assertEquals("high jump marked", 1, flags[87]);
        assertEquals("quest 15 not yet started", 0, ((int[][]) game.logic("quests"))[15][1]);
        flags[88] = 1;
        enterRoom(game, 49, 40, 20);
        for (int i = 0; i < 50 && flags[74] != 15; i++) {
            Thread.sleep(100);
        }
        assertEquals("quest 15 started", 15, flags[74]);
        assertEquals("quest 14's flag kept", 1, flags[87]);
        enterRoom(game, 25, 40, 20);
    }

    static int at(Object actor, String name) throws Exception {
        return ((Integer) RunningGame.get(actor, name)).intValue();
    }

    @Test
    public void t4TheFinalBossFallsAndTheEndingSavesTheSlotInHunterModeThen0LeadsToTheMenu() throws Exception {
        short[] flags = (short[]) game.logic("flags");
        Object player = game.logic("player");
        // A hunter-mode time notice left by an earlier fight runs out first: it holds the input.
        for (int i = 0; i < 50 && (flags[116] == 1 || flags[116] == 3); i++) {
            Thread.sleep(100);
        }
        // The hero comes in near the boss (at home on the floor at tile 16) and outlasts it.
        enterRoom(game, 91, 280, 20);
        hp(player)[0] = hp(player)[1] = 30000;
        for (int i = 0; i < 20 && animId(game) == 0; i++) {
            game.hold(-4, 100);
        }
        game.closeDialogs(60);
        Object boss = boss(game);
        assertEquals("final boss", 18, at(boss, "maxHealth"));
        // Its last HP: the hero strikes (5) when it is within his sword's reach ahead of him,
        // jumping (2) when it hovers, and otherwise walks toward it.
        hp(boss)[0] = 1;
        for (int i = 0; i < 100 && hp(boss)[0] > 0; i++) {
            int ahead = (at(boss, "x") - at(player, "x")) * (((Byte) RunningGame.get(player, "layer")).intValue() == 1 ? 1 : -1);
            if (ahead <= -16 || ahead >= 56) {
                game.hold(at(boss, "x") > at(player, "x") ? -4 : -3, 150);
            } else if (at(boss, "y") > 40) {
                game.key("keyPressed", '2');
                Thread.sleep(250);
                game.press('5');
                game.key("keyReleased", '2');
            } else {
                game.press('5');
            }
        }
        assertEquals("boss beaten", 0, hp(boss)[0]);
        // Its last words, then its second form comes down and the screen fades to the ending.
        for (int i = 0; i < 300 && game.state() != 15; i++) {
            if (animId(game) != 0) {
                game.press(-5);
            }
            Thread.sleep(100);
        }
        assertEquals("the ending", 15, game.state());
        assertEquals("hunter mode", 1, flags[106]);
        int slot = ((Integer) game.logic("activeSlot2")).intValue();
        // The title lines pulse one by one, then "Игра пройдена! ..." and "0 - возврат".
        for (int i = 0; i < 400 && flags[9] != 0; i++) {
            Thread.sleep(100);
        }
        game.press('0');
        game.waitForState(4, 5);
        assertEquals("main menu", 4, game.state());
        // "Игра" starts from fresh flags; the slot list reads the slot back from its record.
        game.press(-5);
        flags = (short[]) game.logic("flags");
        assertEquals("slot saved in hunter mode", 1, flags[112 + slot]);
        // Continued, it starts hunter mode in room 0.
        game.press(-5);
        game.waitForState(7, 30);
        assertEquals("play", 7, game.state());
        assertEquals("room 0", 0, ((Integer) game.logic("stageId")).intValue());
        assertEquals("hunter mode", 1, flags[106]);
    }
}
