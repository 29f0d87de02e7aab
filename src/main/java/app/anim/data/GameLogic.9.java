package app.anim.data;

import util.SpriteDrawer;
import java.util.Random;
import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData {
    public Random random = new Random();
    public TileRenderer renderer;
    public Actor activeUnit = null;
    public int[] inventory = new int[20];
    public short[] flags = new short[130];
    public int animId = 0;
    public int offsetY = 0;
    public byte stride = 11;
    public int[] animFrames2 = new int[4];
    public int activeSlot = 0;
    public int[][] matrix = new int[4][4];
    public byte[][][] slotData = new byte[4][4][3];
    public LevelData player;
    public GameScreen[] actors;
    public byte[] actionState;
    public byte[] commands;
    public byte[] codeTable;
    public byte[] floorIds;
    public byte[] cellTypes;
    public byte[] dialogText;
    public byte[] menuTypes;
    public byte[] tileLayer;
    public byte[] portalIds;
    public byte SpriteDrawer_RIGHT_INVERTED;
    public byte CMD_IDLE;
    public byte[] bombIds;
    public byte[][] frameTable;
    public byte[] itemList;
    public byte[] monsterIds;
    public byte[] extras;
    public byte[] tileData;
    private byte[][] bounds;
    public int[] cameraPos;
    protected Image[][][][] layerImages;
    int lastMode;
    boolean dirty;
    int lastEvent;
    public int boxWidth;
    int[][] grid;

    /**
     * Entry layout: [0] is 1 while live, [1],[2] spawn point, [3],[4] position, [5] facing, [6]
     * frame, [7] animation, [8] ticks in frame, [9] rotation row, [10] loop counter, [11] sprite
     * set. Collision, range removal, movement and frame advance run in that order, so a projectile
     * freed this call still moves once but no longer animates.
     */
    private void updateProjectiles(Actor actor, int originX, int originY) {
        int count = 0;
        int lastIndex = -1;
        int total = 0;
        int advance = 0;
        if (actor.tileBlocks == null) {
            return;
        }

        for (int type = 0; type < actor.tileBlocks.length; type++) {
            if (actor.tileBlocks[type] != null) {
                for (int slot = 0; slot < actor.tileBlocks[type].length; slot++) {
                    int[] entry = actor.tileBlocks[type][slot];
                    if (entry[0] == 1) {
                        int facing = entry[5];
                        short cell = frameData[entry[11]][entry[7]][entry[6]][1];

                        if (actor.maxHealth >= 5) {
                            // Projectile of an enemy, tested against the player
                            if (player.animSpeeds[0] == 0 && player.tileHeights[0] >= player.tileHeights[1]
                                    && actor.widths[0] > 0 && ((GameScreen)actor).solid[2] && actor.visible) {

                                // Near the player, types below 11 switch to set 19, animation 41
                                if (type < 11) {
                                    // Bit 0x80 is masked off before indexing hitBoxes, so a value
                                    // of 0x85 reads row 5.
                                    int unit = player.maxHealth & ~0x80;
                                    int w = hitBoxes[unit][player.state][2] - hitBoxes[unit][player.state][0];
                                    int h = hitBoxes[unit][player.state][3] - hitBoxes[unit][player.state][1];
                                    if (measureHit(player.matrix[0][0], player.matrix[0][1], w, h,
                                            entry[3] + hitBoxes[entry[11]][cell][0],
                                            entry[4] - hitBoxes[entry[11]][cell][1],
                                            hitBoxes[entry[11]][cell][2] - hitBoxes[entry[11]][cell][0],
                                            hitBoxes[entry[11]][cell][3] - hitBoxes[entry[11]][cell][1], 4) < 3000) {
                                        entry[11] = 19;
                                        entry[6] = 0;
                                        entry[7] = 41;
                                    }
                                }

                                // Only projectiles whose set is not 19 and whose animation is not
                                // 41 do damage, unless the owner's maxHealth is 13 or more. A
                                // projectile just switched to set 19, animation 41 is therefore
                                // harmless for lesser owners.
                                if ((entry[7] != 41 && entry[11] != 19)
                                        || actor.maxHealth >= 14 || actor.maxHealth == 13) {

                                    short hitDamage = performAttack(player,
                                            entry[3] + hitBoxes[entry[11]][cell][0],
                                            entry[4] - hitBoxes[entry[11]][cell][1],
                                            hitBoxes[entry[11]][cell][2] - hitBoxes[entry[11]][cell][0],
                                            hitBoxes[entry[11]][cell][3] - hitBoxes[entry[11]][cell][1],
                                            GameData.statTables[flags[106]][type], 1);

                                    if (hitDamage == 1000) {
                                        // raw2[type] counts live slots of that type, and every
                                        // place that clears entry[0] lowers it by one. Only a
                                        // return of 1000 consumes the projectile; any other value
                                        // leaves it in flight.
                                        entry[0] = 0;
                                        actor.raw2[type]--;

                                        switch (player.maxHealth) {
                                            case 1:
                                            case 3:
                                                player.maxHealth = 1;
                                                if (type == 20 || type == 13) {
                                                    setAnimation(player.animSpeeds, 4);
                                                    playAnim(player, 4, 12, 0, 0, player.layer,
                                                            16, 1, 1, -1, 0);
                                                    playAnim(player, 8, 12, 0, player.paths[0] + 20,
                                                            1, 20, 1, 1, -1, 0);
                                                } else {
                                                    // A player whose hitbox[0] lies outside bounds[0][0]
                                                    // to bounds[2][7] + 2 is knocked back with the
                                                    // projectile's facing. Inside that range, only the
                                                    // low two bits of damage are kept.
                                                    if (player.hitbox[0] < bounds[0][0] || player.hitbox[0] > bounds[2][7] + 2) {
                                                        player.jumping = true;
                                                        player.buffer[0] = entry[5];
                                                        player.buffer[1] = 0;
                                                        resetPlayer(player);
                                                    } else {
                                                        player.jumping = true;
                                                        player.damage &= 3;
                                                        resetPlayer(player);
                                                    }
                                                }
                                                break;
                                            case 2:
                                                // A player in state 2 reacts only once widths[0] has
                                                // reached 0.
                                                if (player.widths[0] == 0) {
                                                    player.maxHealth = 1;
                                                    setAnimation(player, 10, -1);
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Projectile of the player, tested against every enemy
                            for (int actorIdx = 0; actorIdx < this.actors.length; actorIdx++) {
                                int kind = this.actors[actorIdx].maxHealth & ~0x80;
                                // The damage of a player projectile is statTableA[0][1], plus
                                // potionValues for the player's direction, plus flags[12].
                                if (performAttack(this.actors[actorIdx],
                                        entry[3] + hitBoxes[entry[11]][cell][0],
                                        entry[4] - hitBoxes[entry[11]][cell][1],
                                        hitBoxes[entry[11]][cell][2] - hitBoxes[entry[11]][cell][0],
                                        hitBoxes[entry[11]][cell][3] - hitBoxes[entry[11]][cell][1],
                                        GameData.statTableA[0][1] + GameData.potionValues[actor.direction] + flags[12],
                                        2) == 1000) {

                                    entry[0] = 0;
                                    actor.raw2[type]--;

                                    if (kind >= 5 && kind <= 13) {
                                        setAnimation(this.actors[actorIdx].animSpeeds, 10);
                                    } else if (kind >= 14 && kind <= 18) {
                                        if (this.actors[actorIdx].widths[0] == 0) {
                                            setAnimation(this.actors[actorIdx].animSpeeds, 10);
                                            // Enemy records are stride entries apart (11 as
                                            // initialised), so flags[6] = 2 writes index 22.
                                            enemyStats[flags[6] * stride] = 1;
                                        } else {
                                            switch (kind) {
                                                case 16:
                                                    // The threshold is a percentage of widths[1]. With
                                                    // widths[1] = 200 and a startCosts entry of 30,
                                                    // scores[8] is set once widths[0] is 60 or less.
                                                    // Multiplying first keeps integer division from
                                                    // dropping the fraction.
                                                    if (this.actors[actorIdx].widths[0]
                                                            <= this.actors[actorIdx].widths[1] * GameData.startCosts[this.actors[actorIdx].maxHealth - 14] / 100) {
                                                        this.actors[actorIdx].scores[8] = 1;
                                                    }
                                                    if (this.actors[actorIdx].lastHit == -1) {
                                                        setAnimation(this.actors[actorIdx], 3, -1);
                                                        setAnimation(this.actors[actorIdx].animSpeeds, 10);
                                                    }
                                                    break;
                                                case 17:
                                                    if (this.actors[actorIdx].lastHit == -1) {
                                                        setAnimation(this.actors[actorIdx], 8, -1);
                                                        setAnimation(this.actors[actorIdx].animSpeeds, 10);
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    if (kind == 15) {
                                        playAnim(this.actors[actorIdx], 0, 8, 32, 25,
                                                player.layer, 15, 1, 1, -1, 0);
                                    }
                                    // The effect is placed at the horizontal middle of the pivot
                                    // box, mirrored by facing. A pivot left of 4 and right of 20
                                    // puts it 4 + (16 >> 1) = 12 units from x.
                                    playAnim(this.actors[actorIdx], 1, 43,
                                            this.actors[actorIdx].x
                                            + pivots[kind][this.actors[actorIdx].state][0] * GameData.signs[this.actors[actorIdx].layer]
                                            + (pivots[kind][this.actors[actorIdx].state][2] - pivots[kind][this.actors[actorIdx].state][0] >> 1)
                                            * GameData.signs[this.actors[actorIdx].layer],
                                            entry[4], player.layer, 19, 1, 1, -1, 1);

                                    this.actors[actorIdx].scores[0] = player.layer;
                                    this.actors[actorIdx].scores[1] = 0;
                                }
                            }
                        }

                        // Out of range: the projectile is removed
                        if (entry[0] > 0 && SpriteDrawer.toCells(entry[3] - entry[1])
                                + SpriteDrawer.toCells(entry[4] - entry[2])
                                > SpriteDrawer.toCells(Actor.unitConfigs[type][4])) {
                            // The entry[0] > 0 test stops a projectile already freed by a hit this
                            // call from lowering raw2 a second time. Distance is counted from the
                            // spawn point as cells along x plus cells along y, against
                            // unitConfigs[type][4].
                            entry[0] = 0;
                            actor.raw2[type]--;
                        }

                        // These types move in a straight line, and y is also multiplied by the
                        // facing sign, so a flip mirrors both axes. Type 1 sets advance to 0 and
                        // stays on its current frame.
                        switch (type) {
                            case 0:
                                advance = 1;
                                entry[3] += Actor.unitConfigs[type][1] * GameData.signs[facing];
                                entry[4] += Actor.unitConfigs[type][2] * GameData.signs[facing];
                                break;
                            case 1:
                                advance = 0;
                                entry[3] += Actor.unitConfigs[type][1] * GameData.signs[facing];
                                entry[4] += Actor.unitConfigs[type][2] * GameData.signs[facing];
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 17:
                            case 19:
                                advance = 1;
                                entry[3] += Actor.unitConfigs[type][1] * GameData.signs[facing];
                                entry[4] += Actor.unitConfigs[type][2] * GameData.signs[facing];
                                break;
                            case 16:
                            case 20:
                                advance = 1;
                            // Types 16 and 20 fall through into this case. advance is declared
                            // outside the loops and not reset per entry, so type 18, and any type
                            // not listed, keeps the value left by the entry processed before it.
                            case 18:
                                // Only types 16, 18 and 20 read slot[9] as a rotationTable row.
                                // spawnProjectiles gives every other type -1, which must never
                                // reach this lookup.
                                int dirIdx = actor.tileBlocks[type][slot][9];
                                // rotationTable entries are scaled by 65536, so the product is
                                // shifted back down. The shift floors: speed 4 with 32768 gives 2,
                                // and speed 3 with -32768 gives -2, not -1.
                                entry[3] += Actor.unitConfigs[type][1] * GameData.rotationTable[dirIdx][0] >> 16;
                                entry[4] += Actor.unitConfigs[type][2] * GameData.rotationTable[dirIdx][1] >> 16;
                                break;
                        }

                        if (advance == 1 && entry[0] == 1) {
                            // The last row of frameData for an animation is a trailer, not a
                            // frame: its [0] is a loop count, and 0 means loop forever. With 5
                            // rows, frames 0 to 3 are drawn and row 4 is the trailer.
                            int lastFrame = frameData[entry[11]][entry[7]].length - 2;
                            // A frame row's [0] is how many ticks it is held, and entry[8] counts
                            // them, so a hold of 3 shows the frame on ticks 0, 1 and 2.
                            if (entry[8] < frameData[entry[11]][entry[7]][entry[6]][0] - 1) {
                                entry[8]++;
                            } else {
                                entry[8] = 0;
                                if (entry[6] < lastFrame) {
                                    entry[6]++;
                                } else if (frameData[entry[11]][entry[7]][lastFrame + 1][0] == 0) {
                                    entry[6] = 0;
                                } else {
                                    // Spawning sets entry[10] to 10 and it is not reset during
                                    // flight, so a trailer count of 11 or less frees the
                                    // projectile when its first pass ends, while 12 lets it play
                                    // twice.
                                    if (++entry[10] < frameData[entry[11]][entry[7]][lastFrame + 1][0]) {
                                        entry[6] = 0;
                                    } else {
                                        entry[0] = 0;
                                        actor.raw2[type]--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawEntities(Actor actor, int originX, int originY) {
        int count = 0;
        if (actor.tileBlocks == null) {
            return;
        }

        for (int row = 0; row < actor.tileBlocks.length; row++) {
            if (actor.tileBlocks[row] != null) {
                for (int col = 0; col < actor.tileBlocks[row].length; col++) {
                    int[] entry = actor.tileBlocks[row][col];
                    if (entry[0] == 1) {
                        int color = 0xff0000;
                        // Only live entries are drawn, offset by the camera position plus
                        // flags[18] and flags[19].
                        renderer.drawSceneLayer(entry[11], entry[7], entry[6], entry[5],
                                entry[3], entry[4], layerImages[entry[11]], tileRefs, frameCells,
                                frameData, pivots,
                                cameraPos[0] + flags[18],
                                cameraPos[1] + flags[19]);
                    }
                }
            }
        }
    }

    /**
     * A shot is requested through actor.dead, which is cleared at the end, so one request fires at
     * most one burst. actor.direction is used as the projectile type, indexing tileBlocks, raw2
     * and unitConfigs.
     */
    private void spawnProjectiles(Actor actor) {
        LevelData level = null;
        GameScreen screen = null;
        short[] counters = null;
        int kind = actor.maxHealth & ~0x80;

        if ((actor.maxHealth & ~0x80) >= 5
                && (actor.maxHealth & ~0x80) <= 18) {
            screen = (GameScreen)actor;
            counters = screen.timers;
        }

        // This test uses maxHealth unmasked, so a value with bit 0x80 set can only pass the 5 to
        // 18 check above.
        if (actor.maxHealth >= 0 && actor.maxHealth <= 4) {
            level = (LevelData)actor;
            counters = level.tileHeights;
        }

        if (level == null && screen == null) {
            return;
        }

        int spawned = 0;


        int[][][] spawnLists = {
                {{}, {20, 21, 22}, {14, 15, 16}},
                {{}, {0, 1, 23, 2, 22}, {12, 11, 13, 10, 14}},
                {{0, 2, 4, 6, 8, 10, 12}}
        };

        if (actor.dead) {
            byte dir = actor.direction;

            if (kind == 1) {
                if (flags[15] > 0) {
                    dir = 0;
                }
                // flags[16] is tested last, so when both flags are set the type is 1.
                if (flags[16] > 0) {
                    dir = 1;
                }
            }
            if (dir < 0) {
                // Returning here leaves actor.dead set, so the request stays pending.
                return;
            }

            // counters[4] is a cooldown, and unitConfigs[dir][6] caps live projectiles. Once a
            // call is blocked, the counter climbs on each call until it passes counters[5] and
            // wraps to 0. With counters[5] = 3 it runs 1, 2, 3, then 4 becomes 0, so four calls
            // are blocked before the next chance.
            if (counters[4] == 0 && actor.raw2[dir] < Actor.unitConfigs[dir][6]) {
                // A burst starts only when the live count is a multiple of unitConfigs[dir][0],
                // and it fills at most that many free slots. With a burst size of 3, nothing fires
                // while 1 or 2 are alive. The burst size must not be 0.
                if (actor.tileBlocks[dir] != null && actor.raw2[dir] % Actor.unitConfigs[dir][0] == 0) {
                    for (int slotIdx = 0; slotIdx < actor.tileBlocks[dir].length; slotIdx++) {
                        int[] slot = actor.tileBlocks[dir][slotIdx];
                        if (slot[0] == 0 && spawned < Actor.unitConfigs[dir][0]) {
                            spawned++;
                            actor.raw2[dir]++;
                            slot[0] = 1;
                            // By default the projectile starts at the hit box corner from
                            // updateTarget. entry[1] and entry[2] stay fixed as the origin for the
                            // range check while entry[3] and entry[4] move.
                            slot[1] = actor.matrix[0][0];
                            slot[2] = actor.matrix[0][1];
                            slot[3] = slot[1];
                            slot[4] = slot[2];

                            slot[5] = actor.layer;
                            slot[6] = 0;
                            slot[10] = 10;

                            switch (dir) {
                                case 0:
                                    slot[1] = actor.x + GameData.signs[actor.layer] * 16;
                                    slot[2] = actor.y + 25;
                                    slot[3] = slot[1];
                                    slot[4] = slot[2];
                                    slot[11] = 19;
                                    slot[7] = 67;
                                    slot[9] = -1;
                                    break;
                                case 1:
                                    slot[1] = actor.x + GameData.signs[actor.layer] * 16;
                                    slot[2] = actor.y + 25;
                                    slot[3] = slot[1];
                                    slot[4] = slot[2];
                                    slot[11] = 19;
                                    // flags[16] values of 10, 15 and 20 pick animations 68, 69 and
                                    // 70; the division truncates toward zero.
                                    slot[7] = 68 + (flags[16] - 10) / 5;
                                    slot[9] = -1;
                                    break;
                                case 10:
                                case 12:
                                case 13:
                                    // Only kinds 10, 11, 16 and 17 get an animation here; other
                                    // kinds keep whatever slot[7] the slot held before.
                                    slot[11] = kind;
                                    if (kind == 10) {
                                        slot[7] = 3;
                                    } else if (kind == 11) {
                                        slot[7] = 2;
                                    } else if (kind == 16) {
                                        slot[7] = 7;
                                    } else if (kind == 17) {
                                        slot[7] = 7;
                                    }
                                    slot[9] = -1;
                                    break;
                                case 11:
                                    slot[11] = 18;
                                    slot[7] = 3;
                                    slot[9] = -1;
                                    break;
                                case 16:
                                    slot[11] = 18;
                                    slot[7] = 5;
                                    // nextInt can be negative, so the remainder spreads the start
                                    // from 14 below to 14 above.
                                    slot[2] = slot[2] + random.nextInt() % 15;
                                    slot[4] = slot[2];
                                    // Picks one of the five rotation rows listed for this layer.
                                    // Layer must be 1 or 2, because row 0 is empty.
                                    slot[9] = spawnLists[1][actor.layer][Math.abs(random.nextInt()) % 5];
                                    break;
                                case 17:
                                    slot[11] = 19;
                                    slot[7] = 47;
                                    slot[9] = -1;
                                    break;
                                case 18:
                                    slot[11] = 15;
                                    slot[7] = 10;
                                    // Slot i of type 18 takes the i-th row listed for the layer,
                                    // so this type may have at most three slots and layer must be
                                    // 1 or 2.
                                    slot[9] = spawnLists[0][actor.layer][slotIdx];
                                    break;
                                case 19:
                                    int[] offsets = {35, 25, 15, 0, -10, -15, -25, -35, 40};
                                    slot[11] = 19;
                                    slot[7] = 47;
                                    slot[9] = -1;
                                    // The remainder is taken before Math.abs, so the index is
                                    // always 0 to 8.
                                    slot[2] = slot[2] + offsets[Math.abs(random.nextInt() % 9)];
                                    slot[4] = slot[2];
                                    break;
                                case 20:
                                    slot[11] = 16;
                                    slot[7] = 7;
                                    // Slot i of type 20 uses rotation row 2i.
                                    slot[9] = 0 + (slotIdx) * 2;
                                    break;
                                default:
                                    slot[9] = -1;
                                    break;
                            }
                        }
                    }
                }
            } else {
                counters[4]++;
            }

            if (counters[4] > counters[5]) {
                counters[4] = 0;
            }

            actor.dead = false;
        }
    }

    /**
     * The previous corner is saved into matrix[1] before matrix[0] is recomputed. Layer 1 anchors
     * at x plus the box's left edge, and layer 2 mirrors this to x minus the right edge. Any other
     * layer leaves matrix[0] equal to the previous corner.
     */
    private void updateTarget(Actor actor) {
        actor.matrix[1][0] = actor.matrix[0][0];
        actor.matrix[1][1] = actor.matrix[0][1];

        short left = hitBoxes[actor.maxHealth & ~0x80][actor.state][0];
        short top = hitBoxes[actor.maxHealth & ~0x80][actor.state][1];
        short frameSpan = frameData[actor.maxHealth & ~0x80][actor.hitbox[0]][actor.frame][1];

        switch (actor.layer) {
            case 1:
                actor.matrix[0][0] = actor.x + left;
                actor.matrix[0][1] = actor.y - top;
                break;
            case 2:
                actor.matrix[0][0] = actor.x - hitBoxes[actor.maxHealth & ~0x80][actor.state][2];
                actor.matrix[0][1] = actor.y - top;
                break;
        }
    }

    /**
     * Returns 1 when actor's x, and in mode 2 also its y, is strictly inside the area of other;
     * points on an edge do not count. Mode 0 uses box[3] as reach for layer 1 and box[0] for layer
     * 2. Mode 1 spans box[0] to box[0] + box[2]. Mode 2 adds a height of box[3] ending at other.y
     * + box[1].
     */
    private byte checkCollision(Actor actor, GameScreen other, int[] box, int mode) {
        int hit = 0;
        switch (mode) {
            case 0:
                if (other.layer == 1) {
                    if (actor.x < other.x + box[3] && actor.x > other.x) {
                        hit = 1;
                    }
                } else if (other.layer == 2) {
                    if (actor.x > other.x - box[0] && actor.x < other.x) {
                        hit = 1;
                    }
                }
                break;
            case 1:
                if (actor.x < other.x + box[0] + box[2] && actor.x > other.x + box[0]) {
                    hit = 1;
                }
                break;
            case 2:
                if (actor.x < other.x + box[0] + box[2] && actor.x > other.x + box[0]
                        && actor.y > other.y + box[1] - box[3] && actor.y < other.y + box[1]) {
                    hit = 1;
                }
                break;
        }
        return (byte)hit;
    }

    /**
     * collectGarbage runs whenever inventory[0] has reached inventory[1].
     */
    public void tryAct() {
        if (inventory[0] >= inventory[1]) {
            collectGarbage();
        }
    }

    public void updateState() {
        switch (commands[0]) {
            case 4:
                if (this.lastEvent == 0) {
                    advanceAnimation();
                    switch (actionState[0]) {
                        case 0:
                            this.applyItem(this.lastMode);
                            break;
                        case 2:
                            handleMenuScroll(this.lastMode);
                            break;
                        case 3:
                            handlePageScroll(this.lastMode);
                            break;
                        case 4:
                            handleBack(this.lastMode);
                            break;
                        case 14:
                            updateCursor(this.lastMode);
                            break;
                        case 15:
                            handleCommand(this.lastMode);
                            break;
                        case 16:
                            onBack(this.lastMode);
                            break;
                        case 17:
                            onSelect(this.lastMode);
                            break;
                        default:
                            break;
                    }
                }
                // In mode 4, input is handled only when lastEvent is 0, once every four calls:
                // calls 0, 4 and 8 act, and the calls in between only count.
                this.lastEvent++;
                if (this.lastEvent >= 4) {
                    this.lastEvent = 0;
                }
                break;
            case 7:
                if ((flags[23] == 4
                        || (flags[23] == 0 && this.player.widths[0] > 0))) {
                    onKeyInput(this.lastMode);
                } else if (flags[104] >= flags[105]) {
                    advanceStep(this.lastMode);
                }
                if (this.player.widths[0] > 0 && flags[5] == 0 && this.animId == 0 && this.offsetY == 0
                        && flags[73] == 0
                        && (flags[23] == 0 || flags[23] == 4)
                        && flags[116] != 1 && flags[116] != 3
                        && flags[117] == 0) {
                    this.decideAction(this.lastMode);
                }
                break;
            case 16:
                // Mode 16 acts only while dirty is set and key 48 reads 1. Key 48 is cleared
                // afterwards, so each setting is handled once.
                if (!this.dirty || getValueForKey(48) != 1) {
                    break;
                }
                if (flags[95] == 2) {
                    if (this.activeUnit.flipped) {
                        hideCurrentSlot();
                        recordEntry(8, -1, 1);
                        deactivate(this.lastMode);
                        loadAnimationSet(23);
                        setAnimation(this.commands, 4);
                        setAnimation(this.actionState, 0);
                        setAnimation(this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]], 0);
                        // The index is re-synced to where the current value sits in codeTable. A
                        // value that is not found gives -1, which the next forward step turns into
                        // 0.
                        this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)indexOfByte(
                                this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                                this.codeTable);
                    }
                } else if (flags[95] == 0) {
                    flags[91] = 0;
                    flags[95] = 1;
                    setAnimation(this.activeUnit, 1, -1);
                    hideCurrentSlot();
                }
                setValueForKey(48, 0);
                break;
            case 21:
                onAction(this.lastMode);
                break;
        }
    }

    /**
     * mode 0 steps with wrap only, and mode 1 also moves flags[0]. mode -1 skips stepping
     * entirely, so not even the previous value is recorded. States that are not listed leave
     * frames null, and stepping then only copies current to previous.
     */
    public void advanceAnimation() {
        byte[] frames = null;
        int mode = 0;

        switch (actionState[0]) {
            case 0:
                frames = codeTable;
                break;
            case 1:
                frames = floorIds;
                break;
            case 14:
                switch (cellTypes[activeSlot]) {
                    case 12:
                        frames = dialogText;
                        mode = 1;
                        break;
                    case 13:
                        frames = frameTable[flags[106]];
                        mode = 1;
                        break;
                    case 14:
                        frames = monsterIds;
                        mode = 1;
                        break;
                    case 15:
                        frames = bombIds;
                        mode = 1;
                        break;
                }
                break;
            case 15:
                if (menuTypes[activeSlot] == 20) {
                    switch (animFrames2[activeSlot]) {
                        case 0:
                            frames = dialogText;
                            break;
                        case 1:
                            frames = portalIds;
                            break;
                        case 2:
                            // itemList is used only when SpriteDrawer_RIGHT_INVERTED is -1;
                            // otherwise the list is null and the value stays unchanged.
                            if (SpriteDrawer_RIGHT_INVERTED == -1) {
                                frames = itemList;
                            }
                            break;
                        case 3:
                            frames = monsterIds;
                            break;
                    }
                } else if (menuTypes[activeSlot] == 21) {
                    frames = extras;
                } else if (menuTypes[activeSlot] == 24) {
                    frames = tileData;
                }
                mode = 1;
                break;
            case 17:
                frames = tileLayer;
                if (CMD_IDLE != -1) {
                    mode = -1;
                }
                break;
        }

        if (mode == 0) {
            stepAnimation(frames, this.lastMode);
        } else if (mode == 1) {
            stepAnimationCounted(frames, this.lastMode);
        }
    }

    /**
     * Slot layout: [0] is the current value, [1] the previous value, [2] the index into frames.
     * Canvas keys KEY_NUM6 and KEY_NUM8 (54, 56) step forward and KEY_NUM2 and KEY_NUM4 (50, 52)
     * step back, both wrapping. The index is a byte, so a list of length 200 would store -57 as
     * its last index.
     */
    public void stepAnimation(byte[] frames, int key) {
        if (frames != null) {
            switch (key) {
                case -4:
                case -2:
                case 54:
                case 56:
                    if (slotData[activeSlot][animFrames2[activeSlot]][2] < frames.length - 1) {
                        slotData[activeSlot][animFrames2[activeSlot]][2]++;
                    } else {
                        slotData[activeSlot][animFrames2[activeSlot]][2] = 0;
                    }
                    break;
                case -3:
                case -1:
                case 50:
                case 52:
                    if (slotData[activeSlot][animFrames2[activeSlot]][2] > 0) {
                        slotData[activeSlot][animFrames2[activeSlot]][2]--;
                    } else {
                        slotData[activeSlot][animFrames2[activeSlot]][2] = (byte)(frames.length - 1);
                    }
                    break;
            }
        }
        // This runs for every key, so the previous value always catches up even when nothing
        // moved.
        slotData[activeSlot][animFrames2[activeSlot]][1] = slotData[activeSlot][animFrames2[activeSlot]][0];
        if (frames != null) {
            slotData[activeSlot][animFrames2[activeSlot]][0] = frames[slotData[activeSlot][animFrames2[activeSlot]][2]];
        }
    }

    /**
     * Only 56 and -2 step forward, and only 50 and -1 step back. flags[0] moves alongside but
     * stops at 0 and at flags[1] - 1 instead of wrapping, and it is mirrored into matrix for the
     * slot.
     */
    public void stepAnimationCounted(byte[] frames, int key) {
        if (frames != null) {
            switch (key) {
                case -2:
                case 56:
                    // break only leaves the switch, so the blocked case still copies current to
                    // previous below.
                    if (this.actionState[0] == 15 && this.animFrames2[this.activeSlot] == 2 && this.SpriteDrawer_RIGHT_INVERTED == 0) {
                        break;
                    }
                    if (flags[0] < flags[1] - 1) {
                        flags[0]++;
                    }
                    matrix[activeSlot][animFrames2[activeSlot]] = flags[0];
                    if (slotData[activeSlot][animFrames2[activeSlot]][2] < frames.length - 1) {
                        slotData[activeSlot][animFrames2[activeSlot]][2]++;
                    } else {
                        slotData[activeSlot][animFrames2[activeSlot]][2] = 0;
                    }
                    setAnimation(slotData[activeSlot][animFrames2[activeSlot]], frames[slotData[activeSlot][animFrames2[activeSlot]][2]]);
                    break;
                case -1:
                case 50:
                    if (this.actionState[0] == 15 && this.animFrames2[this.activeSlot] == 2 && this.SpriteDrawer_RIGHT_INVERTED == 0) {
                        break;
                    }
                    if (flags[0] > 0) {
                        flags[0]--;
                    }
                    matrix[activeSlot][animFrames2[activeSlot]] = flags[0];
                    if (slotData[activeSlot][animFrames2[activeSlot]][2] > 0) {
                        slotData[activeSlot][animFrames2[activeSlot]][2]--;
                    } else {
                        slotData[activeSlot][animFrames2[activeSlot]][2] = (byte)(frames.length - 1);
                    }
                    setAnimation(slotData[activeSlot][animFrames2[activeSlot]], frames[slotData[activeSlot][animFrames2[activeSlot]][2]]);
                    break;
            }
        }
        slotData[activeSlot][animFrames2[activeSlot]][1] = slotData[activeSlot][animFrames2[activeSlot]][0];
        if (frames != null) {
            slotData[activeSlot][animFrames2[activeSlot]][0] = frames[slotData[activeSlot][animFrames2[activeSlot]][2]];
        }
    }

    /**
     * Returns the first match, or -1. Elements sign-extend, so 200 never matches and byte 0xC8
     * compares equal to -56.
     */
    protected int indexOfByte(int value, byte[] bytes) {
        int result = 0;

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == value) {
                return i;
            }
        }
        return -1;
    }

}
