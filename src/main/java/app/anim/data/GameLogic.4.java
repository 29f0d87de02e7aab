package app.anim.data;

import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData {
    public TileRenderer renderer;
    public int stageId = 0;
    public short[] flags = new short[130];
    public int activeSlot2 = 0;
    protected Image[][][][] spriteSheets;
    public boolean paused;
    int[][] grid;
    public int animId = 0;
    public int offsetY = 0;
    public LevelData player;
    public GameScreen[] actors;
    private short[][] tileValues;
    public int maxMoves = 20;

    public void advanceStep(int slot) {
        switch (this.flags[23]) {
            case 3:
                // Confirm saves only while the save dialog is open (flags[99] 1). It moves
                // flags[99] to 2 and starts the panel closing.
                if ((getValueForKey(-6) == 1 || getValueForKey(-5) == 1 || getValueForKey(53) == 1) && this.flags[99] == 1) {
                    this.flags[99] = 2;
                    saveGame(this.activeSlot2);
                    this.flags[52] = (short) 2;
                    setValueForKey(slot, 0);
                    this.flags[42] = 0;
                }
                // Cancel also moves flags[99] to 2 but skips saveGame, so the dialog is not
                // offered again.
                if (getValueForKey(-7) == 1) {
                    setValueForKey(-7, 0);
                    this.flags[42] = 0;
                    this.flags[99] = 2;
                    return;
                }
                return;
            case 5:
                if (getValueForKey(53) == 1 || getValueForKey(-5) == 1 || getValueForKey(-6) == 1) {
                    if (this.flags[35] < textTable[this.flags[51]][this.flags[25]][this.flags[52]].length - 1) {
                        this.flags[35] = (short) (this.flags[35] + 1);
                    } else {
                        this.flags[42] = 0;
                        this.flags[5] = 0;
                        // flags[125] 1 becomes 2 when this dialog closes. That lets a later key 50
                        // at screen centre enter mode 4.
                        if (this.flags[125] == 1) {
                            this.flags[125] = 2;
                        }
                    }
                    // All confirm keys are cleared, so one press advances exactly one line.
                    setValueForKey(53, 0);
                    setValueForKey(-5, 0);
                    setValueForKey(-6, 0);
                    return;
                }
                return;
            case 7:
                if (getValueForKey(53) == 1 || getValueForKey(-5) == 1 || getValueForKey(-6) == 1) {
                    if (this.flags[35] < textTable[this.flags[51]][this.flags[25]][this.flags[52]].length - 1) {
                        this.flags[35] = (short) (this.flags[35] + 1);
                    } else if (this.flags[52] < textTable[this.flags[51]][this.flags[25]].length - 1) {
                        this.flags[52] = (short) (this.flags[52] + 1);
                        this.flags[35] = (short) 1;
                    } else {
                        this.flags[42] = 0;
                        this.flags[5] = 0;
                        this.player.tileHeights[0] = 0;
                        if (this.animId == 21) {
                            for (int i = 0; i < this.actors[0].enemies.length; i++) {
                                this.actors[0].enemies[i].visible = false;
                            }
                        }
                        // These stage flags are raised only when actor 0 has widths[0] of zero or
                        // less at dialog end. Stage 49 instead depends on flags[60].
                        if (this.stageId == 11 && this.actors[0].widths[0] <= 0) {
                            if (this.flags[79] == 0) {
                                this.flags[79] = 1;
                            }
                        } else if (this.stageId == 25 && this.actors[0].widths[0] <= 0) {
                            if (this.flags[84] == 0) {
                                this.flags[84] = 1;
                            }
                        } else if (this.stageId == 28 && this.actors[0].widths[0] <= 0) {
                            this.flags[82] = 1;
                        } else if (this.stageId == 66 && this.actors[0].widths[0] <= 0) {
                            this.flags[86] = 1;
                        } else if (this.stageId == 49 && this.flags[60] == 0) {
                            this.flags[88] = 1;
                        }
                    }
                    setValueForKey(53, 0);
                    setValueForKey(-5, 0);
                    setValueForKey(-6, 0);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Every value is stored as a short, so only its low 16 bits are kept. Parameter order does not
     * follow flag index order. flags[104] restarts at 0 for each event.
     */
    private void configureEvent(int textBlock, int page, int event, int opts, int duration, int moves, int tileX, int tileY, int bgW, int bgH, int offsetX, int h, int w, int effect, int panel, int sp, int base) {
        this.flags[51] = (short) textBlock;
        this.flags[52] = (short) event;
        this.flags[25] = (short) page;
        this.flags[35] = (short) opts;
        this.flags[34] = (short) duration;
        this.flags[36] = (short) tileX;
        this.flags[29] = (short) effect;
        this.flags[37] = (short) h;
        this.flags[38] = (short) w;
        this.flags[30] = (short) bgW;
        this.flags[39] = (short) bgH;
        this.flags[31] = (short) offsetX;
        this.flags[40] = (short) tileY;
        this.flags[32] = (short) moves;
        this.flags[41] = (short) panel;
        this.maxMoves = base;
        this.flags[104] = (short) 0;
    }

    private void updateScene() {
        int tmpY = -1;
        if (pressedKey == 51 || pressedKey == 50) {
            // The centre band is 16 px either side. For a 240 px screen that is x 104..136.
            // Outside it, key 50 only cancels the current mode.
            if (player.x < (screenWidth >> 1) - 16 || player.x > (screenWidth >> 1) + 16) {
                if (pressedKey == 50) {
                    this.flags[23] = (short) 0;
                    if (player.grid[6][8] == 1) {
                        playAnim(this.player, 6, 0, 0, 0, 0, 0, 1, 0, -1, 0);
                    }
                }
            } else if (pressedKey == 51) {
                // The save dialog opens only once. While flags[99] is 1 a further key 51 just
                // draws the sprite frame.
                if (this.flags[99] == 0) {
                    this.flags[22] = (short) 1;
                    this.flags[99] = (short) 1;
                    this.flags[42] = (short) 1;
                    this.flags[99] = (short) 1;
                    this.flags[53] = (short) 0;
                    this.player.widths[0] = this.player.widths[1];
                    this.player.delays[0] = this.player.delays[1];
                    this.flags[23] = (short) 3;
                    configureEvent(1, 0, 0, 0, 1, 0, 16776960, 16776960, 1, 240, 36, 0, 160, 4, 0, 0, 17);
                    this.paused = true;
                } else if (this.flags[99] == 1) {
                    this.renderer.drawSpriteFrame(this.spriteSheets[24], 0, this.imageIds[24]);
                }
            } else if (pressedKey == 50) {
                // The first centre press of key 50 picks the next slot. Later presses act only
                // with no mode active and flags[125] at 2.
                if (this.flags[125] == 0) {
                    this.flags[125] = (short) 1;
                    chooseNextSlot();
                } else if (this.flags[23] == 0 && this.flags[125] == 2) {
                    if (player.grid[6][8] == 0) {
                        playAnim(this.player, 6, 5, 0, 64, 1, 20, 1, 1, -1, 0);
                    }
                    this.flags[23] = (short) 4;
                }
            }
        }
        if (this.flags[22] == 0) {
            if (this.flags[65] == 0) {
                // A pending id in offsetY starts only when no animation runs and the flags[65]
                // delay is 0.
                if (this.offsetY != 0 && this.animId == 0) {
                    this.animId = this.offsetY;
                }
            } else {
                this.flags[65] = (short) (this.flags[65] - 1);
            }
            if (this.animId > 0 && !this.paused) {
                switch (this.tileLayouts[this.animId][0][0]) {
                    case 1:
                        this.flags[22] = (short) 1;
                        this.flags[42] = (short) 1;
                        this.flags[53] = (short) this.tileLayouts[this.animId][1][1];
                        if (this.flags[23] == 6) {
                            configureEvent(this.tileLayouts[this.animId][1][2], this.tileLayouts[this.animId][1][3], this.tileLayouts[this.animId][1][4], 0, this.tileLayouts[this.animId][1][5], 0, 16776960, 16776960, 1, this.tileLayouts[this.animId][1][8], this.tileLayouts[this.animId][1][9], this.tileLayouts[this.animId][1][6], this.tileLayouts[this.animId][1][7], 4, 0, 0, this.tileLayouts[this.animId][1][11]);
                        } else {
                            configureEvent(this.tileLayouts[this.animId][1][2], this.tileLayouts[this.animId][1][3], this.flags[64], 1, this.tileLayouts[this.animId][1][5], 0, 16776960, 16776960, 1, this.tileLayouts[this.animId][1][8], this.tileLayouts[this.animId][1][9], 0, this.tileLayouts[this.animId][1][7], 4, 0, 0, this.tileLayouts[this.animId][1][11]);
                        }
                        this.paused = true;
                        break;
                    case 2:
                        this.flags[23] = (short) 7;
                        this.flags[22] = (short) 1;
                        this.flags[42] = (short) 1;
                        this.flags[53] = (short) this.tileLayouts[this.animId][1][1];
                        configureEvent(this.tileLayouts[this.animId][1][2], this.tileLayouts[this.animId][1][3], this.tileLayouts[this.animId][1][4], 1, this.tileLayouts[this.animId][1][5], 0, 16776960, 16776960, 1, this.tileLayouts[this.animId][1][8], this.tileLayouts[this.animId][1][9], this.tileLayouts[this.animId][1][6], this.tileLayouts[this.animId][1][7], 4, 0, 0, this.tileLayouts[this.animId][1][11]);
                        this.paused = true;
                        break;
                    case 3:
                        for (int i = 1; i < this.tileLayouts[this.animId].length; i++) {
                            if (this.tileLayouts[this.animId][i][2] <= 4) {
                                applyFrame((Entity) this.player, i);
                            } else {
                                for (int j = 0; j < this.actors.length; j++) {
                                    // actor ids are compared without their 0x80 flag bit
                                    if (this.actors[j] != null && this.tileLayouts[this.animId][i][2] == ((this.actors[j]).maxHealth & ~0x80)) {
                                        applyFrame(this.actors[j], i);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
        // This block runs whenever the current layout is type 3, whatever flags[22] and paused
        // hold. When animId is 0 it still reads tileLayouts[0], so that row must exist.
        if (this.tileLayouts[this.animId][0][0] == 3) {
            for (int i = 1; i < this.tileLayouts[this.animId].length; i++) {
                if (this.tileLayouts[this.animId][i][2] <= 4) {
                    applyFrame((Entity) this.player, i);
                } else {
                    for (int j = 0; j < this.actors.length; j++) {
                        if (this.actors[j] != null && this.tileLayouts[this.animId][i][2] == ((this.actors[j]).maxHealth & ~0x80)) {
                            applyFrame(this.actors[j], i);
                        }
                    }
                }
            }
        }
        if (this.flags[22] == 1) {
            switch (this.flags[23]) {
                // In mode 6 the panel holds fully open for flags[53] calls, then starts closing.
                case 6:
                    if (this.flags[41] * this.flags[29] >= this.flags[31]) {
                        this.flags[53] = (short) (this.flags[53] - 1);
                        if (this.flags[53] <= 0) {
                            this.flags[5] = (short) 0;
                            this.flags[42] = (short) 0;
                            this.flags[53] = (short) 0;
                            break;
                        }
                    }
                    break;
            }
        }
        // flags[42] is the panel state: 1 opening, 0 closing, -1 idle. With the save dialog from
        // key 51 (panel 0, effect 4, offsetX 36), flags[41] grows 0..9 because 9*4 reaches 36, and
        // the tenth call sets flags[33] to mark it fully open.
        switch (this.flags[42]) {
            case 0:
                if (this.flags[41] > 0) {
                    this.flags[41] = (short) (this.flags[41] - 1);
                    break;
                } else {
                    this.flags[22] = (short) 0;
                    this.flags[23] = (short) 0;
                    this.flags[42] = (short) -1;
                    this.flags[33] = (short) 0;
                    this.offsetY = this.tileLayouts[this.animId][0][1];
                    // Layout 28 chains with a 50-call delay. flags[65] counts it down before
                    // offsetY becomes the next animId.
                    if (this.offsetY == 28) {
                        this.flags[65] = (short) 50;
                    }
                    this.animId = 0;
                    this.paused = false;
                    break;
                }
            case 1:
                if (this.flags[41] * this.flags[29] < this.flags[31]) {
                    this.flags[41] = (short) (this.flags[41] + 1);
                    break;
                } else {
                    this.flags[33] = (short) 1;
                    break;
                }
        }
        // Layouts that never set flags[22], such as type 3, end here in the same call and chain
        // straight to their next id.
        if (this.flags[22] == 0 && this.animId != 0) {
            this.flags[23] = (short) 0;
            this.flags[42] = (short) -1;
            this.flags[33] = (short) 0;
            this.offsetY = this.tileLayouts[this.animId][0][1];
            this.animId = 0;
            if (this.flags[60] == 0 && this.flags[6] > 0) {
                this.actors[0].visible = false;
            }
            this.paused = false;
        }
        if (this.flags[42] != -1) {
            // flags[104] counts up to flags[105] only after the panel is fully open.
            if (this.flags[33] == 1 && this.flags[104] < this.flags[105]) {
                this.flags[104] = (short) (this.flags[104] + 1);
            }
            this.renderer.drawStageScene(this.spriteSheets[24], this.textTable[this.flags[51]][this.flags[25]][this.flags[52]], this.flags[35], this.flags[34], this.flags[32], this.flags[40], this.flags[36], this.flags[30], this.flags[41], this.flags[29], this.flags[37], this.flags[38], this.flags[39], this.flags[31], this.flags[33], 1, 1, this.maxMoves, this.imageIds[24]);
            if (this.flags[51] == 2) {
                this.flags[101] = Short.parseShort(this.textTable[this.flags[51]][this.flags[25]][this.flags[52]][0]);
                if (this.flags[101] == 1) {
                    this.renderer.drawNumberAt(this.spriteSheets[27], this.flags[101], 1, 0, 142, this.imageIds[27]);
                } else if (this.flags[101] >= 0) {
                    this.renderer.drawNumberAt(this.spriteSheets[27], this.flags[101], 2, 190, 70, this.imageIds[27]);
                }
            }
        }
    }
}
