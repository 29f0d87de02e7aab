import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Combat in room 0 of one new game, which holds a swooper (type 6) left of the hero, item 22 beyond it and a
 * shooter (type 10) right of him; the tests run in name order, each going on where the last left off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    static RunningGame game;

    @BeforeClass
    public static void start() throws Exception {
        game = newGame();
    }

    /** A new game as NewGameTest starts it, up to play in room 0 with no dialog open. */
    static RunningGame newGame() throws Exception {
        RunningGame game = new RunningGame();
        game.toMainMenu(-7);
        game.toPlay();
        game.closeDialogs(10);
        return game;
    }

    static int x(Object actor) throws Exception {
        return ((Integer) RunningGame.get(actor, "x")).intValue();
    }

    static int[] health(Object actor) throws Exception {
        return (int[]) RunningGame.get(actor, "widths");
    }

    /** Walks left until the hero's x is at most x, closing the dialogs on the way. */
    static void walkLeftTo(RunningGame game, int x) throws Exception {
        for (int i = 0; i < 60 && x(game.logic("player")) > x; i++) {
            game.closeDialogs(10);
            game.hold(-3, 80);
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }

    static Object field(RunningGame game, String name) throws Exception {
        return game.logic.getClass().getField(name).get(null);
    }

    @Test
    public void test1SwordKillsTheSwooperMarksTheBestiaryAndGivesExperience() throws Exception {
        Object player = game.logic("player");
        Object swooper = ((Object[]) game.logic("actors"))[0];
        walkLeftTo(game, 265);
        int exp = ((int[]) RunningGame.get(player, "origin"))[0];
        // Every roll comes out 0, so the kill drops gem 3 (itemCosts[6]: 3 below 40).
        set(game.logic, "r", new Random() {
            public int nextInt() {
                return 0;
            }
        });
        for (int i = 0; i < 10 && health(swooper)[0] > 0; i++) {
            game.hold('5', 100);
        }
        assertEquals("swooper dead", 0, health(swooper)[0]);
        assertEquals("bestiary", 1, ((byte[]) game.logic("enemyDefeated"))[6 - 5]);
        // The kill rule: experienceTable[6], 20% less (at least 3) or more (at most twice) a level of difference.
        int reward = ((int[]) field(game, "experienceTable"))[6];
        int diff = ((int[]) RunningGame.get(player, "counts2"))[0] - ((int[]) RunningGame.get(swooper, "counts2"))[0];
        assertEquals("experience", exp + (diff >= 0 ? Math.max(3, reward - reward * diff * 20 / 100) : Math.min(2 * reward, reward - reward * diff * 20 / 100)), ((int[]) RunningGame.get(player, "origin"))[0]);
    }

    @Test
    public void test3TheShooterWakesFiresAndItsShotHitsAndExpires() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        Object shooter = ((Object[]) game.logic("actors"))[1];
        int hp = health(player)[0];
        boolean fired = false;
        for (int i = 0; i < 100 && !(fired && ((byte[]) RunningGame.get(shooter, "raw2"))[10] == 0); i++) {
            fired |= ((byte[]) RunningGame.get(shooter, "raw2"))[10] > 0;
            if (((Integer) game.logic("animId")).intValue() != 0) {
                game.closeDialogs(10);
            } else if (x(player) < 410) {
                game.hold(-4, 80);
            } else {
                Thread.sleep(80);
            }
        }
        assertTrue("awake", ((Boolean) RunningGame.get(shooter, "active")).booleanValue());
        assertTrue("fired a shot", fired);
        assertEquals("the shot is gone", 0, ((byte[]) RunningGame.get(shooter, "raw2"))[10]);
        assertTrue("the hero was hurt", health(player)[0] < hp);
    }

    @Test
    public void test2TheSwoopersGemAndTheItemPlacedInTheRoomArePickedUp() throws Exception {
        set(game.logic, "r", new Random());
        short[] tiles = (short[]) RunningGame.get(game.logic("player"), "tiles");
        assertEquals(0, tiles[22]);
        // The gem fell where the swooper died (x 240); spawnGroups puts item 22 at tile 11 of room 0.
        boolean described = false;
        for (int i = 0; i < 60 && (tiles[3] == 0 || tiles[22] == 0); i++) {
            described |= ((Integer) game.logic("animId")).intValue() == 7;
            game.closeDialogs(10);
            game.hold(-3, 80);
        }
        assertEquals("gem count", 1, tiles[3]);
        assertEquals("item count", 1, tiles[22]);
        assertTrue("first-time description", described || ((Integer) game.logic("animId")).intValue() == 7);
    }

    @Test
    public void test5AHitAtOneHpEndsTheGameAndKeyZeroGoesBackToTheMenu() throws Exception {
        game.closeDialogs(10);
        health(game.logic("player"))[0] = 1;
        // The shooter is right of the hero: its shot or its body costs the last point.
        for (int i = 0; i < 100 && game.state() == 7; i++) {
            if (((Integer) game.logic("animId")).intValue() != 0) {
                game.press(-5);
            }
            game.hold(-4, 80);
        }
        game.waitForState(14, 20);
        assertEquals("game over", 14, game.state());
        for (int i = 0; i < 20 && game.state() != 4; i++) {
            game.press('0');
        }
        assertEquals("main menu", 4, game.state());
    }

    @Test
    public void test0DamageAndLevelUpRules() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        Class actor = game.logic.getClass().getClassLoader().loadClass("app.anim.data.Actor");
        Class hero = game.logic.getClass().getClassLoader().loadClass("app.anim.data.LevelData");
        Method applyDamage = game.logic.getClass().getDeclaredMethod("applyDamage", actor, int.class, int.class);
        Method gainExperience = game.logic.getClass().getDeclaredMethod("gainExperience", hero, int.class);
        applyDamage.setAccessible(true);
        gainExperience.setAccessible(true);
        int[] hitInfo = (int[]) RunningGame.get(player, "buffer");
        short[] timers = (short[]) RunningGame.get(player, "tileHeights");
        int defense = ((int[][]) field(game, "statTableB"))[0][1] + ((int[]) field(game, "bonusValues"))[((byte[]) game.logic("classIds"))[1]];
        int hp = health(player)[0];
        // Power 40: 40 * 3 / 2 - defense; body contact (mode 0) halves it; at least 1.
        applyDamage.invoke(game.logic, player, 40, 1);
        assertEquals(60 - defense, hitInfo[3]);
        assertEquals(hp - (60 - defense), health(player)[0]);
        assertEquals("invulnerable for 13 ticks", 13, timers[1]);
        assertEquals(0, timers[0]);
        applyDamage.invoke(game.logic, player, 40, 0);
        assertEquals((60 - defense) / 2, hitInfo[3]);
        applyDamage.invoke(game.logic, player, 1, 1);
        assertEquals(1, hitInfo[3]);

        // Level L needs 59 L + 41 EXP: +17 HP, +7 MP, ATK +3, DEF +1, full heal; the rest carries over.
        int[] level = (int[]) RunningGame.get(player, "counts2");
        int[] mp = (int[]) RunningGame.get(player, "delays");
        int[][] attack = (int[][]) field(game, "statTableA");
        int maxHp = health(player)[1];
        int maxMp = mp[1];
        int atk = attack[0][1];
        int def = ((int[][]) field(game, "statTableB"))[0][1];
        int before = level[0];
        gainExperience.invoke(game.logic, player, before * 59 + 41 + 5);
        assertEquals(before + 1, level[0]);
        assertEquals(5, ((int[]) RunningGame.get(player, "origin"))[0]);
        assertEquals((before + 1) * 59 + 41, ((int[]) RunningGame.get(player, "origin"))[1]);
        assertEquals(maxHp + 17, health(player)[1]);
        assertEquals(health(player)[1], health(player)[0]);
        assertEquals(maxMp + 7, mp[1]);
        assertEquals(mp[1], mp[0]);
        assertEquals(atk + 3, attack[0][1]);
        assertEquals(def + 1, ((int[][]) field(game, "statTableB"))[0][1]);
    }
}
