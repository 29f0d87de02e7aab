package app.anim.data;

import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Per-frame driver: updateFrame runs the player's logic and then draws every layer.
 * fireEnemyBullets resolves player hits on column objects and handles their item drops.
 * applyEquipBonuses refreshes flags 12 to 16 from the board.
 */
public class GameLogic extends BaseCanvas implements GameData {
    public Random random = new Random();
    public TileRenderer renderer;
    public int stageId = 0;
    public int phase = 0;
    /**
     * Shared counter array of 130 slots. Slot 124 is the flash counter, 17 to 19 are the shake
     * counter and its offsets, 50 is the hint frame and 9 is a value capped at 255.
     */
    public short[] flags = new short[100 + 30];
    public int animId = 0;
    /**
     * Record width in enemyStats: the entry for index i starts at i * 11, so i = 3 reads slot 33.
     */
    public byte stride = 11;
    public LevelData player;
    public GameScreen[] actors;
    Actor[] doors;
    int[][] actors2;
    int[][] actorHitboxes;
    Actor[] actorObjects;
    public byte[][] board;
    public byte[] tileData;
    public byte[] classIds;
    short[][][] backgroundTiles;
    short[][] blockData;
    short[][] cornerSprites;
    short[][][] animFrames;
    short[][][] animInfo;
    private byte[][] bounds;
    public int[] cameraPos;
    protected static Image[][] bakedTiles = new Image[6][];
    protected static Image[][] iconImages = new Image[6][];
    private short[][] anchors;
    protected Image[][][][] spriteSheets;
    public boolean paused;

    /**
     * Logic runs only when not paused and no flash is counting down. Drawing below always runs, so
     * the screen keeps updating while frozen.
     */
    private void updateFrame() {
        if (!paused && flags[100 + 24] == 0) {
            if (flags[46] > 0)
                flags[46]--;

            // A value of -1 requests a shake: it becomes a 10-frame counter. Damage applies only
            // when tileHeights[0] has caught up with tileHeights[1].
            if (flags[17] == -1) {
                flags[17] = 10;
                if (player.visited[6] && player.widths[0] > 0 && actors[0].maxHealth == 15) {
                    if (player.tileHeights[0] >= player.tileHeights[1]) {
                        applyDamage(player, 20, 1);
                        resetPlayer(player);
                    }
                }
            }

            // shake the view with random offsets while the counter runs
            if (flags[17] > 0) {
                flags[17]--;
                // nextInt can be negative, so % 2 gives -1..1 and % 5 gives -4..4 pixels of
                // jitter.
                flags[18] = (short) (random.nextInt() % 2);
                flags[19] = (short) (random.nextInt() % 5);
                // Zero the offsets on the last tick so the camera lands exactly back on cameraPos.
                if (flags[17] == 0) {
                    flags[18] = 0;
                    flags[19] = 0;
                }
            }

            if (animId > 0) {
                switch (animId) {
                case 30:
                case 32:
                    // Placing tileHeights[0] one above tileHeights[1] stops the per-frame climb
                    // below. Any other animation restarts it from 0.
                    player.tileHeights[0] = (short) (player.tileHeights[1] + 1);
                    break;
                default:
                    player.tileHeights[0] = 0;
                    break;
                }
            }

            applyEquipBonuses();
            clampAndMove(player);
            updateState(player);
            // Every draw call adds flags[18] and flags[19] to the camera, so the shake moves the
            // whole scene together.
            updateProjectiles(player, cameraPos[0] + flags[18], cameraPos[1] + flags[19]);
            spawnProjectiles(player);

            // Climbs one step per frame and never passes tileHeights[1].
            if (player.tileHeights[0] < player.tileHeights[1])
                player.tileHeights[0]++;

            if (player.hotspots[1] < player.hotspots[0])
                player.hotspots[1]++;

            scrollCamera(player, 0, 0, 3, 3);

            switch (player.maxHealth) {
            case 2:
            case 3:
                // Masking with 3 and then 12 shares no bits, so damage ends as 0.
                player.damage &= 3;
                player.damage &= 12;
                player.spriteId = 0;
                break;
            }

            // Cleared each frame with no animation; cases 7, 9 and 10 below set it back to 1.
            if (animId == 0)
                flags[58] = 0;

            if (player.visited[6]) {
                switch (player.maxHealth) {
                case 0:
                    switch (player.hitbox[0]) {
                    case 3:
                        // Uses the same row length minus two that the hint loop treats as its last
                        // frame.
                        if (player.frame == frameTable[player.maxHealth][player.hitbox[0]].length - 2) {
                            setAnimation(player, player.hitbox[1], -1);
                            if (player.jumping)
                                player.jumping = false;
                        }
                        break;
                    case 0:
                        if ((player.damage & 12) == 0)
                            setAnimation(player, 1, -1);
                        break;
                    }
                    player.damage &= 3;
                    break;
                case 1:
                    switch (player.hitbox[0]) {
                    case 0:
                        if ((player.damage & 12) == 0)
                            setAnimation(player, 3, -1);
                        else
                            setAnimation(player, 0, -1);
                        break;
                    case 1:
                        if (player.flipped)
                            setAnimation(player, 3, -1);
                        break;
                    case 3:
                        if ((player.damage & 12) != 0)
                            setAnimation(player, 0, -1);
                        else if (pickAction(player, 1, false) != 3000)
                            Actor.reset(player, (byte) 6);
                        break;
                    case 5:
                        if (player.flipped)
                            setAnimation(player, 1, -1);
                        else {
                            if ((player.damage & 12) == 0)
                                setAnimation(player, 3, -1);
                            else
                                setAnimation(player, 0, -1);
                        }
                        break;
                    case 7:
                    case 9:
                        flags[58] = 1;
                        if (player.flipped) {
                            // Each bounds row gives a band: from entry 0 up to entry 7 plus 2,
                            // inclusive.
                            if (player.hitbox[1] >= bounds[0][0] && player.hitbox[1] <= (bounds[0][7] + 2)) {
                                setAnimation(player, 3, -1);
                                player.jumping = false;
                            } else if (player.hitbox[1] >= bounds[1][0] && player.hitbox[1] <= (bounds[1][7] + 2)) {
                                setAnimation(player, 6, -1);
                                player.jumping = false;
                            } else if (player.hitbox[1] >= bounds[2][0] && player.hitbox[1] <= (bounds[2][7] + 2)) {
                                setAnimation(player, 3, -1);
                                player.jumping = false;
                            } else if (player.hitbox[1] == player.hitbox[0] || player.hitbox[1] == 9 || player.hitbox[1] == 9) {
                                setAnimation(player, 3, -1);
                                player.jumping = false;
                            } else {
                                setAnimation(player, player.hitbox[1], -1);
                                player.jumping = false;
                            }
                        }
                        break;
                    case 10:
                        if (player.flipped) {
                            flags[58] = 1;
                            // Fires once per stat entry: writing 1 into enemyStats stops it
                            // repeating. flags[6] must be a valid record index here.
                            if (flags[6] >= 0 && enemyStats[flags[6] * stride] == 0 && stageId == 49) {
                                player.widths[0] = player.widths[1];
                                animId = 31;
                                flags[22] = 0;
                                flags[60] = 0;
                                enemyStats[flags[6] * stride] = 1;
                            } else if (flags[8] > 0) {
                                // Rises 17 per frame and clamps at 255. From 0 it reaches the cap
                                // after 15 frames, since 15 * 17 = 255.
                                if (flags[9] + 17 < 255)
                                    flags[9] += 17;
                                else
                                    flags[9] = 255;
                                // This break leaves only the inner switch; the band checks below
                                // still run.
                                break;
                            }
                        }
                        break;
                    case 11:
                        if (player.flipped)
                            setAnimation(player, 6, -1);
                        break;
                    case 13:
                        if (player.flipped) {
                            setAnimation(player, 3, -1);
                            if (player.damage != 0)
                                setAnimation(player, 0, -1);
                        }
                        break;
                    }

                    // classIds[1] picks a column of the bounds row, so it must stay a valid index
                    // there. It is also the board row read by applyEquipBonuses.
                    if (player.hitbox[0] >= bounds[0][0] && player.hitbox[0] <= (bounds[0][7] + 2)) {
                        if (player.flipped) {
                            if (player.hitbox[0] > bounds[0][classIds[1]]) {
                                setAnimation(player, 3, -1);
                                if (player.jumping)
                                    player.jumping = false;
                            }

                            if (player.hitbox[0] == bounds[0][classIds[1]]) {
                                // flags[61] == 1 selects the animation two past the band entry
                                // instead of one.
                                if (flags[61] == 1)
                                    setAnimation(player, bounds[0][classIds[1]] + 2, -1);
                                else
                                    setAnimation(player, bounds[0][classIds[1]] + 1, -1);
                            }
                        }
                    } else if (player.hitbox[0] >= bounds[1][0] && player.hitbox[0] <= (bounds[1][7] + 2)) {
                        if (player.flipped) {
                            // In this case maxHealth is 1, so classIds[player.maxHealth] reads the
                            // same slot as classIds[1].
                            if (player.hitbox[0] > bounds[1][classIds[player.maxHealth]]) {
                                setAnimation(player, 6, -1);
                                if (player.jumping)
                                    player.jumping = false;
                            }
                            if (player.hitbox[0] == bounds[1][classIds[player.maxHealth]]) {
                                if (flags[61] == 1)
                                    setAnimation(player, bounds[1][classIds[player.maxHealth]] + 2, -1);
                                else
                                    setAnimation(player, bounds[1][classIds[player.maxHealth]] + 1, -1);
                            }
                        }
                    } else if (player.hitbox[0] >= bounds[2][0] && player.hitbox[0] <= (bounds[2][7] + 2)) {
                        setAnimation(player, 3, -1);
                    } else
                        classIds[1] = player.direction;

                    if (player.hitbox[0] != 2)
                        player.damage &= 3;

                    if (player.hitbox[0] == 2) {
                        if (player.flipped) {
                            setAnimation(player, 6, -1);
                            player.damage &= 3;
                        }
                    }
                    break;
                case 4:
                    switch (player.hitbox[0]) {
                    case 0:
                        if ((player.damage & 12) != 0)
                            setAnimation(player, 2, -1);
                        break;
                    case 1:
                        if (player.flipped) {
                            if ((player.damage & 12) == 0)
                                setAnimation(player, 0, -1);
                            else
                                setAnimation(player, 2, -1);
                        }
                        break;
                    case 2:
                    case 4:
                        if ((player.damage & 12) == 0)
                            setAnimation(player, 0, -1);
                        else
                            setAnimation(player, 2, -1);
                        break;
                    }
                    player.damage &= 3;
                    break;
                case 2:
                    player.damage &= 3;
                    break;
                }

                if (player.statusFlags[2] == 1)
                    player.statusFlags[2] = 0;

            } else {
                // Sets bit 2 on every frame that visited[6] is false.
                player.damage |= 2;

                switch (player.maxHealth) {
                case 1:
                    switch (player.hitbox[0]) {
                    case 10:
                        if (player.flipped)
                            if (flags[8] > 0) {
                                if (flags[9] + 17 < 255)
                                    flags[9] += 17;
                                else
                                    flags[9] = 255;
                            }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        setAnimation(player, 5, -1);
                        player.visited[5] = true;
                        player.phase = 1;
                        player.count = 10;
                        // tables[1] needs at least 11 entries for count 10.
                        player.spriteId = player.tables[player.phase][player.count];
                        break;
                    case 7:
                    case 9:
                        flags[58] = 1;
                        if (player.flipped) {
                            if (player.spriteId < 0)
                                setAnimation(player, 5, -1);
                            else
                                setAnimation(player, 4, -1);
                            if (player.jumping)
                                player.jumping = false;
                        }
                        break;
                    }

                    if (player.hitbox[0] >= bounds[2][0] && player.hitbox[0] <= (bounds[2][7] + 2)) {
                        if (player.flipped) {
                            if (player.hitbox[0] > bounds[2][classIds[1]]) {
                                setAnimation(player, 5, -1);
                                if (player.jumping)
                                    player.jumping = false;
                            }
                            if (player.hitbox[0] == bounds[2][classIds[1]]) {
                                if (flags[61] == 1)
                                    setAnimation(player, bounds[2][classIds[1]] + 2, -1);
                                else
                                    setAnimation(player, bounds[2][classIds[1]] + 1, -1);
                            }
                        }
                    }

                    if (player.statusFlags[2] == 0)
                        player.damage &= 3;
                    break;
                }
            }

            updateTarget(player);
        }

        // Draw order sets overlap: background, columns, hint, flash, units, actors, items, player,
        // and block data on top.
        renderer.reset();

        if (animFrames[this.phase] != null)
            renderer.drawPalette(animFrames[this.phase][0], bakedTiles[this.phase], iconImages[this.phase], false, phase, animInfo[this.phase]);

        for (int idx = 0; idx < cornerSprites.length; idx++) {
            if (cornerSprites[idx] != null)
                renderer.paintSprites(cornerSprites[idx], iconImages[this.phase], cameraPos[0] + flags[18], cameraPos[1] + flags[19], layerDepths[phase], null, 240, 260);
        }

        if (backgroundTiles.length != 0)
            renderer.paintSprites(backgroundTiles[0], iconImages[this.phase], cameraPos[0] + flags[18], cameraPos[1] + flags[19], layerDepths[phase], null, 240, 260);

        if (actors2.length > 0) {
            renderer.drawColumns(actors2, iconImages[this.phase], phase, cameraPos[0] + flags[18], cameraPos[1] + flags[19], layerDepths[phase]);

            // Column state: 1 can be hit, 2 plays its break animation, and 0 is finished once the
            // hit frame runs past its length entry.
            for (int idx = 0; idx < actors2.length; idx++) {
                if (actors2[idx][3] == 2) {
                    advanceFrame(actorHitboxes[idx], actors2[idx][0], actors2[idx][1], -1);
                    if (actorHitboxes[idx][2] == 0 && actorHitboxes[idx][4] >= frameTable[actorHitboxes[idx][0]][actorHitboxes[idx][1]][actorHitboxes[idx][2]][0])
                        actors2[idx][3] = 0;
                }
            }
        }

        // Only an exact hintTimer of 50 shows the looping hint. It cycles flags[50] from 0 to the
        // row length minus two.
        if (hintTimer == 50) {
            renderer.drawAnimation(21, 0, flags[50], 1, vieX2 >> 1, vieY2 * 4, spriteSheets[21], sceneTilesA, sceneTilesB, frameTable, sceneTilesC, cameraPos[0], cameraPos[1]);
            flags[50]++;
            if (flags[50] > frameTable[21][0].length - 2)
                flags[50] = 0;
        }

        // flash the screen white and red while the counter runs
        if (flags[100 + 24] > 0) {
            flags[100 + 24]--;
            // The counter drops before the test, so colours alternate per frame. A start of 4
            // gives white, red, white, red.
            if (flags[100 + 24] % 2 == 1)
                renderer.fillRegion(255, 0XFFFFFF, 0, 0, 240, 320, null);
            else
                renderer.fillRegion(255, 0XFF0000, 0, 0, 240, 320, null);
        }

        // With a running animation, quests and unit defeat are both skipped.
        if (animId == 0 && flags[106] == 0)
            updateQuests();

        drawUnits(doors);

        if (animId == 0)
            defeatUnits(doors);

        for (int idx = 0; idx < actors.length; idx++) {
            if (actors[idx] != null) {
                updateSprite(actors[idx]);
                if (!paused) {
                    if (actors[idx].timers[0] < actors[idx].timers[1])
                        actors[idx].timers[0]++;
                    if (actors[idx].hotspots[1] < actors[idx].hotspots[0])
                        actors[idx].hotspots[1]++;

                    // Every enemies entry must be a GameScreen or the cast throws.
                    for (int k = 0; k < actors[idx].enemies.length; k++) {
                        if (((GameScreen) actors[idx].enemies[k]).timers[0] < ((GameScreen) actors[idx].enemies[k]).timers[1])
                            ((GameScreen) actors[idx].enemies[k]).timers[0]++;
                        if (actors[idx].enemies[k].hotspots[1] < actors[idx].enemies[k].hotspots[0])
                            actors[idx].enemies[k].hotspots[1]++;
                    }

                    updateSprite2(actors[idx]);
                    applyMotion(actors[idx]);
                    updateMotion(actors[idx]);
                    drawGroup(actors[idx]);
                }
                removeDefeated(actors[idx]);

                if (actors[0].maxHealth >= 14 && actors[0].parent != null && actors[0].parent.target >= 55 && actors[0].parent.target <= 61)
                    drawUnit(actors[0].parent);
            }
        }

        if (!paused)
            fireEnemyBullets();

        if (player != null && spriteSheets[player.maxHealth] != null) {
            // Grid effects with entry 9 at 0 are drawn before the player, behind it. Those at 1
            // are drawn after, in front.
            for (int idx = 0; idx < player.grid.length; idx++) {
                if (player.grid[idx][8] > 0 && player.grid[idx][9] == 0)
                    advanceFrame(player.grid[idx], player.x, player.y, player.maxHealth);
            }

            renderer.drawMapFrame(player, spriteSheets, sceneTilesA, sceneTilesB, frameTable, sceneTilesC, hitboxTable, cameraPos[0] + flags[18], cameraPos[1] + flags[19], 0, 43, 240, 260);
            drawEntities(player, cameraPos[0] + flags[18], cameraPos[1] + flags[19]);

            for (int idx = 0; idx < player.grid.length; idx++) {
                if (player.grid[idx][8] > 0 && player.grid[idx][9] == 1)
                    advanceFrame(player.grid[idx], player.x, player.y, player.maxHealth);
            }

            if (!paused)
                advanceAnimation(player);
        }

        if (blockData.length != 0)
            for (int idx = 0; idx < blockData.length; idx++)
                renderer.paintSprites(blockData[idx], iconImages[this.phase], cameraPos[0] + flags[18], cameraPos[1] + flags[19], layerDepths[phase], null, 240, 260);

        if (flags[7] == 0)
            checkInteractions(stageId);
    }

    /**
     * Each vecs row holds x,y offset pairs per direction. Phases 0 to 2 allow dirIndex 0 or 1, and
     * phase 3 allows only 0.
     */
    private void fireEnemyBullets() {
        int[][] vecs = new int[][]{
                { 8, 0, 20, 38 },
                { 16, 0, 16, 0 },
                { 16, 0, 8, 0 },
                { 8, 0 },
                {}
        };
        int offX1 = 0;
        int offY1 = 0;
        int offX2 = 0;
        int offY2 = 0;
        // 3000 means no hit here: pickAction and evaluateHit results below it count as contact.
        int bestDist = 3000;
        // Clears the 128 bit before indexing hitboxTable, so 129 reads row 1.
        int baseId = player.maxHealth & ~128;

        for (int n = 0; n < actors2.length; n++) {
            if (actors2[n][3] == 1) {
                int dirIndex = actors2[n][2];

                if (player.maxHealth == 1 && player.hitbox[0] >= bounds[0][0] && player.hitbox[0] <= (bounds[2][7] + 2)
                        || player.maxHealth == 4 && player.hitbox[0] == 1) {
                    // Width and height come from the box corners: {4, 2, 20, 30} gives 16 by 28.
                    int x1 = hitboxTable[baseId][player.state][2] - hitboxTable[baseId][player.state][0];
                    int y1 = hitboxTable[baseId][player.state][3] - hitboxTable[baseId][player.state][1];
                    short roll = (short) hitTest(player.matrix[0][0], player.matrix[0][1], x1, y1,
                            actors2[n][0] + vecs[phase][2 * dirIndex] - 4, actors2[n][1] + vecs[phase][2 * dirIndex + 1] + 24, 16, 24, 4);

                    // Only results from 1000 up to 2999 count as a hit on the column.
                    if (roll >= 1000 && roll < 3000) {
                        actors2[n][3] = 2;

                        initFrame(actorHitboxes[n], 41, vecs[phase][2 * dirIndex], vecs[phase][2 * dirIndex + 1], 1, 19, 0, 1, -1, 0);
                        // The remainder is -99..99 and abs folds it to 0..99. Values up to 40 drop
                        // an item, about 41 times in 100.
                        int rnd = Math.abs(random.nextInt() % 100);

                        // chance to drop an item
                        if (rnd <= 40) {
                            actorObjects[n] = new Actor();
                            actorObjects[n].maxHealth = 19;
                        }

                        if (rnd <= 5) {
                            actorObjects[n].target = 0;
                            setAnimation(actorObjects[n], GameData.itemEffects[actorObjects[n].target * 2], -1);
                        } else if (rnd <= 10) {
                            actorObjects[n].target = 2;
                            setAnimation(actorObjects[n], GameData.itemEffects[actorObjects[n].target * 2], -1);
                        } else if (rnd <= 25) {
                            actorObjects[n].target = 4;
                            setAnimation(actorObjects[n], GameData.itemEffects[actorObjects[n].target * 2], -1);
                        } else if (rnd <= 40) {
                            actorObjects[n].target = 3;
                            setAnimation(actorObjects[n], GameData.itemEffects[actorObjects[n].target * 2], -1);
                        }

                        // Null when the roll was above 40 and no earlier item remains.
                        if (actorObjects[n] != null)
                            Actor.setPosition(actorObjects[n], actors2[n][0] + vecs[phase][2 * dirIndex], actors2[n][1] + vecs[phase][2 * dirIndex + 1], 0);
                    }
                }
            }

            if (actorObjects[n] != null) {
                renderer.drawMapFrame(actorObjects[n], spriteSheets, sceneTilesA, sceneTilesB, frameTable, sceneTilesC, hitboxTable, cameraPos[0] + flags[18], cameraPos[1] + flags[19], 0, 43, 240, 260);

                if (!paused) {
                    advanceAnimation(actorObjects[n]);
                    actorObjects[n].spriteId = -5;
                    // Each unpaused frame lowers maxY by 5.
                    actorObjects[n].maxY += actorObjects[n].spriteId;
                    actorObjects[n].damage = 2;
                }

                seekToTarget(actorObjects[n]);
                if (animId == 0)
                    bestDist = evaluateHit(player, actorObjects[n], 2, 0, false);

                if (bestDist < 3000) {
                    grantItem(actorObjects[n].target);
                    // Cleared right after granting so the same pickup cannot be granted again.
                    actorObjects[n] = null;
                }
            }
        }
    }

    /**
     * Resets flags 12 to 16, then reads board columns 0 and 2. A code goes to slot 12 plus (code -
     * 10) % 5, so 17 lands in flags[14]. Column 2 overwrites column 0 when both map to one slot.
     */
    private void applyEquipBonuses() {
        flags[12] = flags[13] = flags[14] = flags[15] = flags[16] = 0;
        for (int i = 0; i < 4; i += 2) {
            switch (board[classIds[1]][i]) {
            case 10:
            case 15:
            case 20:
                flags[12] = board[classIds[1]][i];
                break;
            case 11:
            case 16:
            case 21:
                flags[13] = board[classIds[1]][i];
                break;
            case 12:
            case 17:
            case 22:
                flags[14] = board[classIds[1]][i];
                break;
            case 13:
            case 18:
            case 23:
                flags[15] = board[classIds[1]][i];
                break;
            case 14:
            case 19:
            case 24:
                flags[16] = board[classIds[1]][i];
                break;
            }
        }
    }
}
