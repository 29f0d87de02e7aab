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
    /** A random source whose every roll comes out 0. */
    static Random zeros = new Random() {
        public int nextInt() {
            return 0;
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        game = RunningGame.newGame(10);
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
        set(game.logic, "r", zeros);
        for (int i = 0; i < 10 && health(swooper)[0] > 0; i++) {
            game.hold('5', 100);
        }
        assertEquals("swooper dead", 0, health(swooper)[0]);
        // Its floating number: the damage of the last hit (hit info [3]), shown while hotspots[1] climbs to 8.
        assertTrue("damage number", ((int[]) RunningGame.get(swooper, "scores"))[3] > 0);
        assertEquals(8, ((short[]) RunningGame.get(swooper, "hotspots"))[0]);
        // Its death: animation 2 and effect set 22's animation 1 (type - 5), until it is hidden.
        int[] effect = ((int[][]) RunningGame.get(swooper, "grid"))[4];
        assertEquals("death animation", 2, ((byte[]) RunningGame.get(swooper, "hitbox"))[0]);
        assertEquals(22, effect[0]);
        assertEquals(1, effect[1]);
        for (int i = 0; i < 50 && ((Boolean) RunningGame.get(swooper, "visible")).booleanValue(); i++) {
            Thread.sleep(100);
        }
        assertTrue("gone", !((Boolean) RunningGame.get(swooper, "visible")).booleanValue());
        assertEquals("bestiary", 1, ((byte[]) game.logic("enemyDefeated"))[6 - 5]);
        // The kill rule: experienceTable[6], 20% less (at least 3) or more (at most twice) a level of difference.
        int reward = ((int[]) field(game, "experienceTable"))[6];
        int diff = ((int[]) RunningGame.get(player, "levels"))[0] - ((int[]) RunningGame.get(swooper, "levels"))[0];
        assertEquals("experience", exp + (diff >= 0 ? Math.max(3, reward - reward * diff * 20 / 100) : Math.min(2 * reward, reward - reward * diff * 20 / 100)), ((int[]) RunningGame.get(player, "origin"))[0]);
    }

    @Test
    public void test3TheShooterWakesFiresAndItsShotHitsAndExpires() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        Object shooter = ((Object[]) game.logic("actors"))[1];
        int hp = health(player)[0];
        short[] number = (short[]) RunningGame.get(player, "hotspots");
        number[0] = 0;
        boolean fired = false;
        for (int i = 0; i < 100 && !(fired && ((byte[]) RunningGame.get(shooter, "liveShots"))[10] == 0); i++) {
            fired |= ((byte[]) RunningGame.get(shooter, "liveShots"))[10] > 0;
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
        assertEquals("the shot is gone", 0, ((byte[]) RunningGame.get(shooter, "liveShots"))[10]);
        assertTrue("the hero was hurt", health(player)[0] < hp);
        assertEquals("his damage number", 8, number[0]);
        assertTrue(((int[]) RunningGame.get(player, "buffer"))[3] > 0);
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
        // The prompt "0 - continue" stands on y 315 (HCENTER|BOTTOM), not below it off the screen: rows 300 to 312 around
        // x 120 hold nothing else. The screen is drawn on black through GameCanvas.graphics, which the game thread
        // also sets: any of a few tries counts.
        javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(240, 320);
        int[] rows = new int[240 * 13];
        boolean prompt = false;
        for (int i = 0; i < 10 && !prompt; i++) {
            javax.microedition.lcdui.Graphics g = shot.getGraphics();
            g.fillRect(0, 0, 240, 320);
            set(game.canvas, "graphics", g);
            game.canvas.getClass().getMethod("paintTiles", javax.microedition.lcdui.Image[][][].class, short[][].class)
                    .invoke(game.canvas, ((Object[]) game.logic("spriteSheets"))[24], ((short[][][]) game.logic("moduleData"))[24]);
            shot.getRGB(rows, 0, 240, 60, 300, 120, 13);
            for (int p = 0; p < rows.length; p++) {
                prompt |= (rows[p] & 0xffffff) != 0;
            }
        }
        assertTrue("the continue prompt above y 315", prompt);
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
        int defense = ((int[][]) field(game, "defenseTable"))[0][1] + ((int[]) field(game, "swordDefense"))[((byte[]) game.logic("classIds"))[1]];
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
        int[] level = (int[]) RunningGame.get(player, "levels");
        int[] mp = (int[]) RunningGame.get(player, "delays");
        int[][] attack = (int[][]) field(game, "attackTable");
        int maxHp = health(player)[1];
        int maxMp = mp[1];
        int atk = attack[0][1];
        int def = ((int[][]) field(game, "defenseTable"))[0][1];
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
        assertEquals(def + 1, ((int[][]) field(game, "defenseTable"))[0][1]);

        // The first pickup of item 0 (not seen before) gives one, not two.
        Method grantItem = game.logic.getClass().getDeclaredMethod("grantItem", int.class);
        grantItem.setAccessible(true);
        short[] tiles = (short[]) RunningGame.get(player, "tiles");
        tiles[0] = 0;
        ((short[]) game.logic("seenFlags"))[0] = 0;
        grantItem.invoke(game.logic, 0);
        assertEquals("first item 0", 1, tiles[0]);
        game.closeDialogs(10);
    }

    @Test
    public void test6TheEnemiesOfRoom1WakeMoveAndAttack() throws Exception {
        // test5 left the game at the main menu: a new game, then room 1 entered anew with each of its enemies
        // (enemySpawns[1]) alone, the hero as far off as its walking or attack range wants (createUnit).
        game.toPlay();
        game.closeDialogs(10);
        Object player = game.logic("player");
        short[][][] table = (short[][][]) game.logic("enemySpawns");
        short[][] spawns = table[1];
        // By type - 5: how far off the hero comes, and the animation of the attack (pop-up, swoop, hops, strike,
        // lunge) or, from 10 on, the kind of the shot.
        int[] away = {90, 70, 80, 90, 95, 0, 80, 95, 80};
        int[] attack = {2, 1, 1, 1, 1, 10, 10, 2, 17};
        boolean hurt = false;
        for (int e = 0; e < spawns.length; e++) {
            int type = spawns[e][0];
            table[1] = new short[][] {spawns[e]};
            BossTest.enterRoom(game, 1, spawns[e][2] * 20 - away[type - 5], 20);
            game.closeDialogs(10);
            Object enemy = ((Object[]) game.logic("actors"))[0];
            // Type 11 sees the hero only above it and shoots if he is less than 16 higher and a roll is under 60:
            // it is put 8 below his feet, and every roll comes out 0.
            set(game.logic, "r", type == 11 ? zeros : new Random());
            if (type == 11) {
                Class actor = game.logic.getClass().getClassLoader().loadClass("app.anim.data.Actor");
                actor.getMethod("setPosition", actor, int.class, int.class, int.class).invoke(null, enemy, x(enemy), 12, 0);
            }
            int x = x(enemy);
            int y = ((Integer) RunningGame.get(enemy, "y")).intValue();
            if (type == 5) {
                // Type 5 pops up offset r.nextInt() % 50 (here 20) from a hero inside its bounds, facing him.
                set(game.logic, "r", new Random() {
                    public int nextInt() {
                        return 20;
                    }
                });
                for (int i = 0; i < 400 && !((Boolean) RunningGame.get(enemy, "visible")).booleanValue(); i++) {
                    Thread.sleep(10);
                }
                assertEquals("type 5 pops up 20 from the hero", x(player) + 20, x(enemy));
                assertEquals("facing him", 2, ((Byte) RunningGame.get(enemy, "layer")).intValue());
            }
            int a = attack[type - 5];
            int[] shot = a < 10 ? null : ((int[][][]) RunningGame.get(enemy, "tileBlocks"))[a][0];
            boolean moved = false, attacked = false, fired = false, flew = false;
            for (int i = 0; i < 150 && !(moved && attacked); i++) {
                health(player)[0] = health(player)[1];
                // Once it has attacked without moving, the hero walks up to it.
                if (attacked) {
                    game.hold(-4, 80);
                } else {
                    Thread.sleep(100);
                }
                hurt |= health(player)[0] < health(player)[1];
                moved |= x(enemy) != x || ((Integer) RunningGame.get(enemy, "y")).intValue() != y;
                if (shot == null) {
                    attacked |= ((byte[]) RunningGame.get(enemy, "hitbox"))[0] == a;
                } else {
                    flew |= fired && shot[0] == 1 && shot[3] != shot[1];
                    fired |= shot[0] == 1;
                    attacked |= fired && shot[0] == 0;
                }
            }
            // Out of HP it hits no more, and the hero gets over his last hit before the next room change.
            health(enemy)[0] = 0;
            short[] timers = (short[]) RunningGame.get(player, "tileHeights");
            for (int i = 0; i < 30 && timers[0] < timers[1]; i++) {
                Thread.sleep(100);
            }
            assertEquals("room 1", 1, ((Integer) game.logic("stageId")).intValue());
            assertTrue(type + " awake", ((Boolean) RunningGame.get(enemy, "active")).booleanValue());
            assertTrue(type + " moved", moved);
            assertTrue(type + " attacked", attacked);
            assertTrue(type + " its shot flew", shot == null || flew);
        }
        table[1] = spawns;
        assertTrue("the hero was hurt", hurt);
    }

    /** Puts the hero dx from actor (x only, through Actor.setPosition), facing layer (1 right, 2 left). */
    static void place(RunningGame game, Object actor, int dx, int layer) throws Exception {
        Object player = game.logic("player");
        Class c = game.logic.getClass().getClassLoader().loadClass("app.anim.data.Actor");
        c.getMethod("setPosition", c, int.class, int.class, int.class).invoke(null, player, x(actor) + dx, 0, 1);
        set(player, "layer", Byte.valueOf((byte) layer));
    }

    /** Calls the rune, fires a spike from 120 left of the shooter facing it and waits until no spike is live; the shooter's HP before. */
    static int spike(RunningGame game, Object shooter, byte[] live) throws Exception {
        attack(game);
        place(game, shooter, -120, 1);
        int hp = health(shooter)[0];
        attack(game);
        for (int i = 0; i < 100 && live[0] > 0; i++) {
            Thread.sleep(20);
        }
        return hp;
    }

    /** Presses 5 and, while the hero's animation stays in the attack bands (14 to 85), adds each one seen to a string. */
    static String attack(RunningGame game) throws Exception {
        byte[] action = (byte[]) RunningGame.get(game.logic("player"), "hitbox");
        String seen = "";
        game.key("keyPressed", '5');
        for (int i = 0; i < 100 && (seen.length() == 0 || action[0] >= 14 && action[0] <= 85); i++) {
            if (action[0] >= 14 && action[0] <= 85 && !seen.endsWith(" " + action[0])) {
                seen += " " + action[0];
            }
            Thread.sleep(10);
        }
        game.key("keyReleased", '5');
        return seen;
    }

    /** Presses keyCode until the hero's animation is action. */
    static void pressUntil(RunningGame game, int keyCode, int action) throws Exception {
        byte[] now = (byte[]) RunningGame.get(game.logic("player"), "hitbox");
        game.key("keyPressed", keyCode);
        for (int i = 0; i < 50 && now[0] != action; i++) {
            Thread.sleep(10);
        }
        game.key("keyReleased", keyCode);
    }

    @Test
    public void test4aCrouchingAndJumpingCombosOfTheEquippedSwordHit() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        Object shooter = ((Object[]) game.logic("actors"))[1];
        short[] timers = (short[]) RunningGame.get(player, "tileHeights");
        // The shooter's shots would break the combos: the hero is kept invulnerable and the shooter alive.
        timers[1] = 30000;
        health(shooter)[0] = 200;
        byte[] action = (byte[]) RunningGame.get(player, "hitbox");
        for (int i = 0; i < 50 && action[0] != 3; i++) {
            Thread.sleep(20);
        }
        // Sword 2 equipped: its bands (digits) are crouching 44 then 45 (miss) or 46 (hit), jumping 68 then 69 or 70.
        set(player, "direction", Byte.valueOf((byte) 2));
        pressUntil(game, -2, 6);
        place(game, shooter, -30, 1);
        int hp = health(shooter)[0];
        assertEquals("crouching combo", " 44 46", attack(game));
        assertTrue("the crouching attack hit", health(shooter)[0] < hp);
        game.press(-1);
        pressUntil(game, -1, 4);
        place(game, shooter, -30, 1);
        hp = health(shooter)[0];
        // Struck as the jump starts, 68 and then 69 swing above the shooter; struck from the top of the next jump, as
        // the hero falls (5), the swing hits it.
        assertEquals("jumping combo", " 68 69", attack(game));
        assertEquals(hp, health(shooter)[0]);
        pressUntil(game, -1, 4);
        for (int i = 0; i < 50 && action[0] != 5; i++) {
            Thread.sleep(10);
        }
        place(game, shooter, -30, 1);
        assertTrue(attack(game).startsWith(" 68"));
        assertTrue("the jumping attack hit", health(shooter)[0] < hp);
        timers[0] = timers[1] = 13;
    }

    @Test
    public void test4bASpikeRuneShotFliesHitsAndExpires() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        Object shooter = ((Object[]) game.logic("actors"))[1];
        short[] timers = (short[]) RunningGame.get(player, "tileHeights");
        timers[1] = 30000;
        // Spike rune 13 in the first socket of sword 2 (board row 2), and every roll 0, so each attack calls the rune.
        byte[][] board = (byte[][]) game.logic("board");
        board[2][0] = 13;
        set(game.logic, "random", zeros);
        Thread.sleep(200);
        int[][] shots = ((int[][][]) RunningGame.get(player, "tileBlocks"))[0];
        byte[] live = (byte[]) RunningGame.get(player, "liveShots");
        // The first attack calls the rune (effect 49, then 50), the second fires (51): away from the shooter, the
        // spike flies its range (240) and expires.
        attack(game);
        place(game, shooter, -60, 2);
        int hp = health(shooter)[0];
        attack(game);
        assertEquals("one spike in flight", 1, live[0]);
        for (int i = 0; i < 100 && live[0] > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("expired", 0, live[0]);
        assertTrue("it flew left out of range", shots[0][1] - shots[0][3] > 200);
        assertEquals(hp, health(shooter)[0]);
        // Facing the shooter from afar, the next spike hits it and is gone before its range.
        hp = spike(game, shooter, live);
        assertEquals(0, live[0]);
        assertTrue("gone before its range", shots[0][3] - shots[0][1] < 200);
        assertTrue("the spike hit", health(shooter)[0] < hp);
        // A spike reaching two enemies in one tick is spent on the first: the swooper, revived on the shooter's spot (both
        // hidden, so neither moves).
        Object swooper = ((Object[]) game.logic("actors"))[0];
        set(shooter, "visible", Boolean.FALSE);
        Thread.sleep(200);
        set(shooter, "lifetime", Short.valueOf((short) -1));
        Class actor = game.logic.getClass().getClassLoader().loadClass("app.anim.data.Actor");
        actor.getMethod("setPosition", actor, int.class, int.class, int.class).invoke(null, swooper, x(shooter), RunningGame.get(shooter, "y"), 0);
        set(swooper, "layer", RunningGame.get(shooter, "layer"));
        health(swooper)[0] = 200;
        hp = spike(game, shooter, live);
        assertEquals("live spikes, not below 0", 0, live[0]);
        assertTrue("the swooper hit", health(swooper)[0] < 200);
        assertEquals("the shooter not hit by the same spike", hp, health(shooter)[0]);
        health(swooper)[0] = 0;
        set(shooter, "visible", Boolean.TRUE);
        board[2][0] = 0;
        set(game.logic, "random", new Random());
        timers[0] = timers[1] = 13;
    }

    @Test
    public void test4cTheCandleStruckBreaksAndDropsItsItem() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        int[] candle = ((int[][]) game.logic("actors2"))[0];
        short[] tiles = (short[]) RunningGame.get(player, "tiles");
        short[] timers = (short[]) RunningGame.get(player, "tileHeights");
        timers[1] = 30000;
        // The candle stands at x 80; a roll of 20 drops gem 4 (rolls 11 to 25).
        walkLeftTo(game, 120);
        set(game.logic, "random", new Random() {
            public int nextInt() {
                return 20;
            }
        });
        attack(game);
        assertEquals("broken", 2, candle[3]);
        assertEquals("its item", 4, ((Integer) RunningGame.get(((Object[]) game.logic("actorObjects"))[0], "target")).intValue());
        set(game.logic, "random", new Random());
        walkLeftTo(game, 80);
        game.closeDialogs(10);
        assertEquals("picked up", 1, tiles[4]);
        timers[0] = timers[1] = 13;
    }

    @Test
    public void test4dAHealingRuneHealsTheHeroOnAHitAndTheShooterFlinches() throws Exception {
        game.closeDialogs(10);
        Object player = game.logic("player");
        Object shooter = ((Object[]) game.logic("actors"))[1];
        short[] timers = (short[]) RunningGame.get(player, "tileHeights");
        timers[1] = 30000;
        health(shooter)[0] = 200;
        // Healing rune 12 in the first socket of sword 2, and every roll 0 (under 50): a hit heals enchantBonus[2][0].
        ((byte[][]) game.logic("board"))[2][0] = 12;
        set(game.logic, "random", zeros);
        health(player)[0] = 20;
        place(game, shooter, -30, 1);
        byte[] animation = (byte[]) RunningGame.get(shooter, "hitbox");
        boolean flinched = false;
        game.key("keyPressed", '5');
        for (int i = 0; i < 100 && !flinched; i++) {
            flinched = animation[0] == 5;
            Thread.sleep(10);
        }
        game.key("keyReleased", '5');
        assertTrue("the shooter's hurt animation", flinched);
        assertEquals("healed", 20 + ((byte[][]) field(game, "enchantBonus"))[2][0], health(player)[0]);
        ((byte[][]) game.logic("board"))[2][0] = 0;
        set(game.logic, "random", new Random());
        timers[0] = timers[1] = 13;
    }
}
