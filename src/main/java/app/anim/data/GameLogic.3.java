package app.anim.data;

import java.util.Random;
import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData {
    public Random random = new Random();
    public TileRenderer renderer;
    public int stageId = 0;
    public short[] flags = new short[130];
    public int animId = 0;
    /**
     * Number of enemyStats entries per record; flags[6] selects the record.
     */
    public byte stride = 11;
    public LevelData player;
    public byte[] enemyDefeated;
    public byte[] tileData;
    public byte[] classIds;
    public int[] cameraPos;
    protected static int[] countBuffer = new int[2];
    protected Image[][][][] spriteSheets;

    /**
     * Only ids 1 and 5 to 18 have a case. After the switch, frame buffers, position, areas and
     * health are set up for every type.
     */
    private Actor createUnit(int id, int x, int y, byte direction, int homeX, int homeY, int homeWidth, int homeHeight) {
        // body parts that each unit type keeps frame buffers for
        byte[][] partsByType = {new byte[0], {0, 1}, new byte[0], new byte[0], new byte[0], new byte[0], {16}, new byte[0],
                new byte[0], new byte[0], {10}, {10}, new byte[0], {17}, new byte[0], {18}, {13, 20}, {12},
                {11, 16, 19}};
        Actor result = null;
        switch (id) {
            case 1:
                {
                    Actor hero = new LevelData();
                    Actor.setMode(hero, (byte) 3);
                    hero.classId = classIds[1];
                    hero.stateTimer = 0;
                    hero.moveDir = 0;
                    hero.subState = 0;
                    hero.timers[1] = 0;
                    // 100 equals expForLevel(1).
                    hero.exp[1] = 100;
                    hero.active = true;
                    Actor.setPosition(hero, countBuffer[0], countBuffer[1], 0);
                    result = hero;
                    break;
                }
            case 5:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.render = false;
                    // nextInt() % 20 ranges from -19 to 19, so after abs the value is 20 to 39.
                    enemy.counters[13] = (short) (20 + Math.abs(random.nextInt() % 20));
                    enemy.counters[3] = 25;
                    Actor.setRect(enemy.homeArea, homeX, homeY, homeWidth, homeHeight);
                    enemy.states[0] = false;
                    result = enemy;
                    break;
                }
            case 6:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.midRange, -80, 0, 160, 80);
                    Actor.setMode(enemy, (byte) 0);
                    result = enemy;
                    break;
                }
            case 7:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_MOVE;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.render = true;
                    enemy.counters[13] = 10;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.nearRange, -60, 63, 120, 125);
                    Actor.setRect(enemy.midRange, -125, 60, 250, 125);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    result = enemy;
                    break;
                }
            case 8:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_MOVE;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.render = true;
                    enemy.counters[13] = 10;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.nearRange, -80, enemy.y, 160, 60);
                    Actor.setRect(enemy.midRange, -125, enemy.y, 250, 60);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    result = enemy;
                    break;
                }
            case 9:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.counters[13] = 2;
                    enemy.counters[3] = 3;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.midRange, -80, enemy.y, 160, 60);
                    Actor.setRect(enemy.farRange, -125, enemy.y, 250, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    result = enemy;
                    break;
                }
            case 10:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_MOVE;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.counters[13] = 2;
                    enemy.counters[3] = 3;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.nearRange, -40, enemy.y, 80, 60);
                    Actor.setRect(enemy.midRange, -80, enemy.y, 160, 60);
                    Actor.setRect(enemy.farRange, -138, enemy.y, 276, 75);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    enemy.classId = 0;
                    enemy.counters[5] = 1;
                    result = enemy;
                    break;
                }
            case 11:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.pathStep[0] = 0;
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.render = true;
                    enemy.counters[13] = 10;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.nearRange, -60, 60, 120, 60);
                    Actor.setRect(enemy.midRange, -100, 75, 200, 75);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    enemy.classId = 0;
                    result = enemy;
                    break;
                }
            case 12:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.counters[13] = 2;
                    enemy.counters[3] = 3;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 0, screenHeight, screenWidth, screenHeight);
                    Actor.setRect(enemy.midRange, -63, enemy.y, 126, 60);
                    Actor.setRect(enemy.farRange, -150, enemy.y, 300, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    result = enemy;
                    break;
                }
            case 13:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.pathStep[0] = 0;
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.render = true;
                    enemy.counters[13] = 10;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.nearRange, -60, 60, 120, 125);
                    Actor.setRect(enemy.midRange, -125, 60, 250, 125);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    enemy.classId = 0;
                    result = enemy;
                    break;
                }
            case 14:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.render = true;
                    enemy.counters[13] = 5;
                    enemy.counters[11] = 10;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 0, screenHeight, screenWidth, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, enemy.y, 64, screenHeight);
                    Actor.setRect(enemy.midRange, -100, enemy.y, 100, 60);
                    Actor.setRect(enemy.farRange, -screenWidth, enemy.y, screenWidth, screenHeight);
                    // On stage 75, type 14 starts in mode 7 instead of 0.
                    if (stageId == 75) {
                        Actor.setMode(enemy, (byte) 7);
                    } else {
                        Actor.setMode(enemy, (byte) 0);
                    }
                    enemy.oneShot = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 15:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.animFrames[0] = Actor.POSE_GUARD;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.counters[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 0, screenHeight, screenWidth, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, 64, 128, 128);
                    Actor.setRect(enemy.midRange, -125, enemy.y, 125, 60);
                    Actor.setRect(enemy.farRange, -125, enemy.y, 125, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 16:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.render = true;
                    enemy.counters[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 60, screenHeight, screenWidth - 60, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, enemy.y, 128, 60);
                    Actor.setRect(enemy.midRange, -88, enemy.y, 176, 60);
                    Actor.setRect(enemy.farRange, -212, enemy.y, 424, 25);
                    Actor.setMode(enemy, (byte) 2);
                    enemy.oneShot = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 17:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.counters[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 80, screenHeight, screenWidth - 160, screenHeight);
                    Actor.setRect(enemy.nearRange, -60, enemy.y, 120, 48);
                    Actor.setRect(enemy.midRange, -100, enemy.y, 200, 48);
                    Actor.setRect(enemy.farRange, -150, enemy.y, 300, 20);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 18:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.moveDir = 0;
                    enemy.moveState = -1;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.render = true;
                    enemy.lastHit = -1;
                    enemy.counters[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, -80, screenHeight, screenWidth + 160, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, enemy.y, 128, 60);
                    Actor.setRect(enemy.midRange, -125, enemy.y, 250, 60);
                    Actor.setRect(enemy.farRange, -125, enemy.y, 250, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.oneShot = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            default:
                break;
        }
        // This resets the hit count that applyDamage keeps for types 14 and up, so creating any
        // unit restarts that count.
        flags[100] = 0;
        result.unitType = id;
        // Tables are indexed with bit 0x80 cleared from the id.
        result.level[0] = GameData.unitLevels[id & ~0x80];
        if (result.unitType >= 0 && result.unitType <= 4) {
            result.partFrames = new int[Actor.unitConfigs.length][][];
            result.partStates = new byte[Actor.unitConfigs.length];
            for (int part = 0; part < result.partFrames.length; part++) {
                // Types 0 to 4 get buffers for every part listed by any of those five entries, not
                // only their own.
                for (int kind = 0; kind <= 4; kind++) {
                    if (indexOfByte((byte) part, partsByType[kind]) >= 0) {
                        // Each buffered part gets unitConfigs[part][6] frames of 12 ints.
                        result.partFrames[part] = new int[Actor.unitConfigs[part][6]][12];
                    }
                }
            }
        }
        if (result.unitType >= 5 && result.unitType <= 18) {
            result.partFrames = new int[Actor.unitConfigs.length][][];
            result.partStates = new byte[Actor.unitConfigs.length];
            for (int part = 0; part < result.partFrames.length; part++) {
                if (indexOfByte((byte) part, partsByType[result.unitType]) >= 0) {
                    result.partFrames[part] = new int[Actor.unitConfigs[part][6]][12];
                }
            }
        }
        Actor.setPosition(result, x, y, 0);
        result.direction = direction;
        if (result.unitType >= 5 && result.unitType <= 13) {
            Actor.setRect(((GameScreen) result).viewArea, -100, 140, 200, 280);
            Actor.setRect(((GameScreen) result).homeArea, homeX, homeY, homeWidth, homeHeight);
        } else if (result.unitType >= 14 && result.unitType <= 18) {
            // With flags[106] at 0 the view is fixed; otherwise it spans homeWidth on each side of
            // the unit.
            if (flags[106] == 0) {
                Actor.setRect(((GameScreen) result).viewArea, -113, 140, 226, 280);
            } else {
                Actor.setRect(((GameScreen) result).viewArea, -homeWidth, 112, homeWidth * 2, 224);
            }
            Actor.setRect(((GameScreen) result).homeArea, homeX, homeY, homeWidth, homeHeight);
        }
        // Ids up to 4 always read health from row 0; enemies read the row chosen by flags[106].
        if (id <= 4) {
            result.health[0] = result.health[1] = GameData.baseHealth[0][id & ~0x80];
        } else {
            result.health[0] = result.health[1] = GameData.baseHealth[flags[106]][id & ~0x80];
        }
        return result;
    }

    private short containsOffset(Actor target, int left, int top, int width, int height, int power, int mode) {
        // 3000 means no test was made: the target is dead, still recovering or inactive. Only 1000
        // from containsOffsetStrict counts as a hit and applies damage.
        short result = 3000;
        int type = target.unitType & ~0x80;
        boolean hittable = false;
        short[] counters = null;
        if (target.health[0] == 0) {
            return result;
        }
        // Types up to 4 must be LevelData and higher types GameScreen, or these casts fail.
        if (type <= 4) {
            counters = ((LevelData) target).counters;
        } else if (type > 4) {
            counters = ((GameScreen) target).counters;
        }
        // a unit can only be hit again once its recovery counter has run out
        if (counters[0] >= counters[1] && target.health[0] > 0) {
            hittable = true;
        }
        if (hittable && target.active) {
            // Facing direction 1, the box starts hitbox column 0 from x; otherwise it is mirrored
            // to start column 2 left of x. Width is column 2 minus column 0, height is column 3
            // minus column 1, and the top is y minus column 1.
            result = (short) containsOffsetStrict(left, top, width, height,
                    target.x + (target.direction == 1 ? (int) hitboxes[type][target.frame][0] : -hitboxes[type][target.frame][2]),
                    target.y - hitboxes[type][target.frame][1], hitboxes[type][target.frame][2] - hitboxes[type][target.frame][0],
                    hitboxes[type][target.frame][3] - hitboxes[type][target.frame][1], 4);
        }
        if (result == 1000 && target.active) {
            applyDamage(target, power, mode);
            if (type > 4) {
                // flags[61] records that an enemy, not a hero, was hit.
                flags[61] = 1;
            }
        }
        return result;
    }

    private void applyDamage(Actor victim, int power, int mode) {
        short[] counters = null;
        int[] hitInfo = null;
        boolean[] states = null;
        int type = victim.unitType & ~0x80;
        if (type <= 4) {
            counters = ((LevelData) victim).counters;
            hitInfo = ((LevelData) victim).hitInfo;
            states = ((LevelData) victim).states;
        } else if (type > 4) {
            counters = ((GameScreen) victim).counters;
            hitInfo = ((GameScreen) victim).hitInfo;
            states = ((GameScreen) victim).states;
        }
        int damage = 0;
        if (victim.unitType <= 4) {
            byte bonus = 0;
            // flags[13] values of 10 and above pick an itemBonuses row counted from 10; below 10
            // the bonus is 0.
            if (flags[13] - 10 >= 0) {
                bonus = GameData.itemBonuses[flags[13] - 10][0];
            }
            int defense = GameData.defenseTable[0][type] + GameData.classDefense[classIds[1]] + bonus;
            // Damage is 1.5 times power minus defense, in integer math. Power 20 against defense
            // 10 gives 30 - 10 = 20, halved to 10 when mode is 0. Anything at or below 0 becomes 1
            // further down.
            damage = power * 3 / 2 - defense;
            if (flags[13] > 0) {
                playAnim(player, 1, 38, 0, player.size[0] >> 1, player.direction, 19, 1, 1, -1, 0);
            }
        } else if (victim.unitType >= 5 && victim.unitType <= 18) {
            // Enemies below type 14 are woken by any hit. Types 14 and up take damage only while
            // already active.
            if (victim.unitType < 14) {
                victim.active = true;
            }
            if (victim.active) {
                int defense = GameData.defenseTable[flags[106]][victim.unitType];
                // Types 14 and up read a defense column shifted by 5 for each step of flags[92].
                // Type 15 with flags[92] at 1 uses column 20.
                if (victim.unitType >= 14) {
                    defense = GameData.defenseTable[flags[106]][victim.unitType + flags[92] * 5];
                }
                damage = power * 3 / 2 - defense;
                if (mode == 2) {
                    if (flags[15] > 0) {
                        // In mode 2, flags[15] or flags[16] scale damage by a percentage, one
                        // entry per 5 points above 10, so a value of 20 reads index 2. flags[15]
                        // wins when both are set.
                        damage = GameData.damagePercents[0][(flags[15] - 10) / 5] * damage / 100;
                    } else if (flags[16] > 0) {
                        damage = GameData.damagePercents[0][(flags[16] - 10) / 5] * damage / 100;
                    }
                }
                // roll is 0 to 99. Classes other than 3 heal on a 50-in-100 chance with an
                // animation, and class 3 on 80 in 100 without one. Class 8 always heals 20,
                // replacing any rolled amount.
                int roll = Math.abs(random.nextInt() % 100);
                byte heal = 0;
                if (flags[14] > 0) {
                    if (player.classId != 3 && roll < 50) {
                        heal = GameData.itemBonuses[flags[14] - 10][0];
                        playAnim(player, 1, 39, -8, player.size[0], player.direction, 19, 0, 1, -1, 0);
                    }
                    if (player.classId == 3 && roll < 80) {
                        heal = GameData.itemBonuses[flags[14] - 10][0];
                    }
                }
                if (player.classId == 8) {
                    heal = 20;
                    playAnim(player, 1, 39, -8, player.size[0], player.direction, 19, 0, 1, -1, 0);
                }
                // Healing never lifts health above health[1].
                if (player.health[0] + heal > player.health[1]) {
                    player.health[0] = player.health[1];
                } else {
                    player.health[0] += heal;
                }
            }
        }
        if (mode == 0) {
            damage >>= 1;
        }
        if (damage <= 0) {
            damage = 1;
        }
        // A running animId wipes damage after the minimum-of-1 clamp. Such hits still restart
        // recovery and set hitInfo[3], but cost no health. A boss kill below sets animId, so later
        // hits do nothing while it stays set.
        if (animId > 0) {
            damage = 0;
        }
        hitInfo[3] = damage;
        if (victim.unitType <= 18) {
            if (victim.health[0] - damage > 0) {
                // Hits on types 14 and up are counted in flags[100], which every createUnit call
                // resets to 0. On the fifth and sixth hit counters[12] is loaded from
                // counters[13], and after that the count stops at 6.
                if (victim.unitType >= 14 && flags[100] <= 5) {
                    flags[100]++;
                    if (flags[100] >= 5) {
                        ((GameScreen) victim).counters[12] = ((GameScreen) victim).counters[13];
                    }
                }
                victim.health[0] -= damage;
            } else {
                victim.health[0] = 0;
                if (victim.unitType >= 5) {
                    // enemyDefeated holds one slot per enemy type, with type 5 at index 0.
                    enemyDefeated[type - 5] = 1;
                }
                victim.active = true;
                states[0] = true;
                victim.moveDir = 0;
                victim.moveState = -1;
                // Only a non-summoned kill of type 14 to 18 with flags[106] at 0 starts this.
                // enemyStats holds records of stride entries, and field 6 of record flags[6]
                // becomes animId.
                if (victim.summoner == null && victim.unitType >= 14 && flags[106] == 0) {
                    animId = enemyStats[flags[6] * stride + 6];
                    flags[124] = 25;
                }
            }
        }
        // With counters[0] restarted, containsOffset skips the victim until counters[0] reaches
        // counters[1]. counters[1] is set below: 13 for heroes and 3 for enemies.
        counters[0] = 0;
        victim.hotspots[0] = 8;
        victim.hotspots[1] = 0;
        // This is the world-space top-left of the current frame's hitbox, mirrored the same way as
        // in containsOffset.
        victim.hotspots[2] = (short) (victim.x + (victim.direction == 1 ? (int) hitboxes[type][victim.frame][0] : -hitboxes[type][victim.frame][2]));
        victim.hotspots[3] = (short) (victim.y - hitboxes[type][victim.frame][1]);
        if (type <= 4) {
            counters[1] = 13;
            // animId 32 kills the hero on any hit, whatever the damage.
            if (animId == 32) {
                victim.health[0] = 0;
            }
            if (victim.health[0] == 0) {
                // The hero's death ends the run in every case but one: flags[6] is non-negative,
                // flags[106] is 0, field 0 of record flags[6] is 0 and stageId is 49.
                if (flags[6] >= 0 && flags[106] == 0) {
                    if (enemyStats[flags[6] * stride] != 0 || stageId != 49) {
                        flags[8] = 1;
                        flags[9] = 0;
                        hideCurrentSlot();
                        recordEntry(6, 1, 1);
                    }
                } else {
                    flags[8] = 1;
                    flags[9] = 0;
                    hideCurrentSlot();
                    recordEntry(6, 1, 1);
                }
            }
        } else {
            if (victim.unitType <= 18) {
                counters[1] = 3;
            }
            if (victim.health[0] == 0) {
                int reward = GameData.expRewards[type];
                if (victim.summoner != null) {
                    reward = 0;
                }
                // experience shrinks or grows by 20% per level of difference
                int gained;
                // Take reward 50. Player level 5 against victim level 3 gives 50 - 50*40/100 = 30.
                // Player 15 against victim 3 gives -70, which the floor raises to 3. A victim 2
                // levels higher gives 70, and 6 higher would give 110, capped at 100. A summoned
                // victim has reward 0, which still yields 3 unless the player is below its level.
                if (player.level[0] >= victim.level[0]) {
                    gained = reward - reward * ((player.level[0] - victim.level[0]) * 20) / 100;
                    if (gained <= 3) {
                        gained = 3;
                    }
                } else if (reward + reward * ((victim.level[0] - player.level[0]) * 20) / 100 > reward * 2) {
                    gained = reward * 2;
                } else {
                    gained = reward + reward * ((victim.level[0] - player.level[0]) * 20) / 100;
                }
                gainExperience(player, gained);
            } else if (type == 14 && (victim.poses[0] == 3 | victim.poses[0] == 10)) {
                victim.flippedY = true;
            }
        }
    }

    /**
     * Level 1 needs 100, level 2 needs 159 and level 10 needs 631.
     */
    private int expForLevel(int level) {
        return level * 59 + 41;
    }

    private void gainExperience(LevelData hero, int amount) {
        int needed = expForLevel(hero.level[0]);
        // exp[1] is refreshed even when nothing is gained or the hero is at level[1].
        hero.exp[1] = needed;
        boolean leveledUp = false;
        if (hero.level[0] < hero.level[1]) {
            if (amount > 0) {
                hero.exp[0] += amount;
                // Leftover experience carries over, so one call can gain several levels. level[1]
                // is only checked before the loop, so one call can pass it. At 99 the level stops
                // rising but needed is still subtracted, so the loop still ends.
                while (hero.exp[0] >= needed) {
                    hero.exp[0] -= needed;
                    if (hero.level[0] < 99) {
                        hero.level[0]++;
                        hero.exp[1] = expForLevel(hero.level[0]);
                        leveledUp = true;
                        needed = expForLevel(hero.level[0]);
                        hero.health[1] += 17;
                        hero.energy[1] += 7;
                        // These GameData tables are static and shared by every unit, so a level-up
                        // raises these columns for all heroes. Columns 2 and 3 are kept equal to
                        // column 1.
                        GameData.defenseTable[0][1]++;
                        GameData.attackTable[0][1] += 3;
                        GameData.defenseTable[0][2] = GameData.defenseTable[0][1];
                        GameData.defenseTable[0][3] = GameData.defenseTable[0][1];
                    }
                }
            }
            if (leveledUp) {
                playAnim(player, 0, 44, 0, 0, player.direction, 19, 1, 1, -1, 0);
                playAnim(player, 2, 45, 0, player.size[0] + 20, 1, 19, 1, 1, -1, 0);
                // A level-up fully restores health and energy.
                hero.health[0] = hero.health[1];
                hero.energy[0] = hero.energy[1];
            }
        }
    }

    private void drawUnit(Actor unit) {
        // path legs: move state, x distance, y distance, first and second animation frame
        int[][] path = {{4, -120, -130, 12, 0}, {2, 240, 12, 20, 0}, {3, 0, -120, 12, 4}, {1, 0, 0, 12, 12}};
        placeAnchor(unit.anchors[0], unit.x, unit.y, unit.unitType);
        // The camera is shifted by flags[18] and flags[19] before drawing.
        renderer.drawMapFrame(unit, spriteSheets, sceneA, sceneB, sceneC, hitboxes, sceneD, cameraPos[0] + flags[18], cameraPos[1] + flags[19], 0, 43, 240, 260);
        advanceAnimation(unit);
        // Idle (moveDir 0, moveState -1) means the previous leg is done, so the next leg starts.
        // After the last leg pathStep stays at 4 and the unit stays idle.
        if (unit.moveDir == 0 && unit.moveState == -1) {
            if (unit.pathStep[0] < path.length) {
                unit.animFrames[0] = (byte) path[unit.pathStep[0]][3];
                unit.animFrames[1] = (byte) path[unit.pathStep[0]][4];
                unit.moveState = (short) path[unit.pathStep[0]][0];
                // moveDir is 4 when the unit is right of the player, 8 otherwise.
                unit.moveDir = unit.x > player.x ? (short) 4 : (short) 8;
                if (unit.pathStep[0] == path.length - 2) {
                    // this leg heads straight for the player
                    Actor.setRect(unit.pathRect, unit.x, unit.y, player.x - unit.x, player.y + 16 - unit.y);
                } else {
                    Actor.setRect(unit.pathRect, unit.x, unit.y, path[unit.pathStep[0]][1], path[unit.pathStep[0]][2]);
                }
                unit.pathStep[0]++;
            }
        } else {
            applyMotion(unit);
            updateMotion(unit);
        }
    }
}
