package app.anim.data;

import storage.SaveFile;
import java.util.Random;

/**
 * Key handling is driven by the flags array. flags[5] selects the open menu state and paused tells
 * an open menu from play. Every handler clears the key's pressed value with setValueForKey(code,
 * 0) so a held key acts only once.
 */
public class GameLogic extends BaseCanvas implements GameData {

    public Random random = new Random();
    public TileRenderer renderer;

    public int stageId = 0;

    public int phase = 0;
    public FrameHandler display = new FrameHandler();
    public boolean paused;

    public byte[] actionState;
    public byte[] commands;
    public byte[] floorIds;
    public byte[] cellTypes;
    public byte[] bombIds;
    public byte[] extras;
    public byte[] tileData;
    public byte[] classIds;
    public byte[] dialogText;

    public LevelData player;

    public int[] cameraPos;
    public int[] inventory = new int[20];
    public int[] animFrames2 = new int[8 / 2];
    public int[][] matrix = new int[8 / 2][8 / 2];
    public short[] counts;
    public short[] flags = new short[26 * 5];
    private short[] offsetTable;
    public byte[][][] slotData = new byte[8 / 2][8 / 2][8 / 2 - 1];
    int[][] grid;

    private int[][] gridCells = new int[2][2];

    public byte noneTileId;
    public int activeSlot = 0;
    public int animId = 0;
    public boolean needsRefresh = false;
    public int activeSlot2 = 0;
    String[] blobs;

    /**
     * Keys are handled only while flags[69] is 0. When flags[69] is 1, only key 48 is read, and
     * any other value ignores input.
     */
    public void onKeyInput(int code) {
        if (flags[69] == 0) {
            switch (code) {
                case -7:
                    if (paused && (flags[5] == 1)) {
                        paused = false;
                        flags[5] = 2;
                    } else if (paused && (flags[5] == 3)) {
                        paused = false;
                        flags[5] = 4;
                        updateAction();
                    } else if ((flags[5] == 0) && (!paused)) {
                        if (getValueForKey(-7) == 1) {
                            paused = true;

                            hideCurrentSlot();
                            resetCursor();
                            activeSlot = 0;
                            animFrames2[activeSlot] = 0;
                            flags[1] = 3;
                            setAnimation(commands, 4);
                            setAnimation(actionState, 0xe);
                            setAnimation(slotData[2][animFrames2[2]], bombIds[0]);
                            slotData[2][animFrames2[2]][2] = (byte) indexOfByte(slotData[2][animFrames2[2]][0], bombIds);
                            setAnimation(slotData[activeSlot][animFrames2[activeSlot]], classIds[1]);
                            slotData[activeSlot][animFrames2[activeSlot]][2] = (byte) indexOfByte(slotData[activeSlot][animFrames2[activeSlot]][0], dialogText);
                            // The first visible entry is moved only when the index passes length -
                            // flags[1]. For example, with 10 entries, flags[1] of 3 and an index
                            // of 8, flags[0] becomes 8 - 10 + 3 = 1.
                            if (slotData[activeSlot][animFrames2[activeSlot]][2] > (dialogText.length - flags[1])) {
                                flags[0] = (short) ((slotData[activeSlot][animFrames2[activeSlot]][2] - dialogText.length) + flags[1]);
                            } else {
                                flags[0] = 0;
                            }
                            // The offset is stored per slot so updateCursor can restore flags[0]
                            // when the cursor returns here.
                            matrix[activeSlot][animFrames2[activeSlot]] = flags[0];
                        }
                    } else if ((flags[5] == 5) && (paused)) {
                        handleAction(code);
                    }
                    setValueForKey(-7, 0);
                    break;
                case -6:
                case -5:
                case 53:
                    // From state 0 this case always breaks. The handleAction path below is reached
                    // only from other states.
                    if (flags[5] == 0) {
                        // Only key -6 is tested here even when the case was entered through -5 or
                        // 53. Those two keys are tested at the flags[23] check.
                        if (getValueForKey(-6) == 1) {
                            paused = true;

                            hideCurrentSlot();
                            resetCursor();
                            activeSlot = 0;
                            animFrames2[activeSlot] = 0;
                            setAnimation(actionState, 1);
                            setAnimation(slotData[activeSlot][animFrames2[activeSlot]], 0x13);
                            slotData[activeSlot][animFrames2[activeSlot]][2] = (byte) indexOfByte(slotData[activeSlot][animFrames2[activeSlot]][0], floorIds);
                            flags[5] = 5;
                            setValueForKey(-6, 0);

                        }
                        if ((flags[23] == 4) && ((getValueForKey(-5) == 1) || (getValueForKey(53) == 1))) {
                            resetCursor();
                            paused = true;

                            hideCurrentSlot();
                            activeSlot = 0;
                            animFrames2[activeSlot] = 0;
                            setAnimation(slotData[activeSlot][animFrames2[activeSlot]], 0);
                            setAnimation(actionState, 0xf);
                            setAnimation(commands, 4);
                            flags[1] = 3;
                            slotData[activeSlot][animFrames2[activeSlot]][2] = (byte) indexOfByte(slotData[activeSlot][animFrames2[activeSlot]][0], dialogText);
                            flags[0] = 0;
                            setAnimation(slotData[activeSlot][1], 0xa);
                            setAnimation(slotData[1][0], extras[0]);
                            setAnimation(slotData[2][0], tileData[0]);
                            flags[42] = 0;
                            flags[23] = 0;

                            setValueForKey(-5, 0);
                            setValueForKey(53, 0);
                        }
                        break;
                    }
                    if ((flags[5] == 5) && (paused)) {
                        handleAction(code);
                        setValueForKey(code, 0);
                    }
                    break;
                case -4:
                case 54:
                    if (paused && ((getValueForKey(54) == 1) || (getValueForKey(-4) == 1))) {
                        switch (flags[5]) {
                            case 3:
                                // flags[20] stays within 0..0x21 through this and the decrement
                                // below. flags[21] likewise stays within 0..22.
                                if (flags[20] < 0x21) {
                                    flags[20]++;
                                }
                                break;
                        }
                    }
                    break;
                case -3:
                case 52:
                    if (paused && ((getValueForKey(52) == 1) || (getValueForKey(-3) == 1))) {
                        switch (flags[5]) {
                            case 3:
                                if (flags[20] > 0) {
                                    flags[20]--;
                                }
                                break;
                        }
                    }
                    break;
                case -2:
                case 56:
                    if (paused) {
                        if ((getValueForKey(56) == 1) || (getValueForKey(-2) == 1)) {
                            switch (flags[5]) {
                                case 3:
                                    if (flags[21] <= 0) {
                                        break;
                                    }
                                    flags[21]--;
                                    break;
                                case 5:
                                    advanceAnimation();
                                    break;
                            }
                        }
                        setValueForKey(56, 0);
                        setValueForKey(-2, 0);
                    }
                    break;
                case -1:
                case 50:
                    if (paused && ((getValueForKey(50) == 1) || (getValueForKey(-1) == 1))) {
                        switch (flags[5]) {
                            case 3:
                                if (flags[21] < 22) {
                                    flags[21]++;
                                }
                                break;
                            case 5:
                                advanceAnimation();
                                break;
                        }
                        setValueForKey(50, 0);
                        setValueForKey(-1, 0);
                    }
                    break;
                case 49:
                case 51:
                    if ((getValueForKey(49) == 1) || (getValueForKey(51) == 1)) {
                        if (!paused) {
                            hideCurrentSlot();

                            flags[78] = 1;
                            paused = true;
                            flags[5] = 3;
                            flags[4] = 0;
                            // offsetTable holds three entries per stage, and entries 1 and 2 are
                            // added to x and y. Integer division truncates; for example,
                            // cameraPos[0] of 500 gives 500 / 240 = 2 before the offset is added.
                            flags[20] = (short) ((cameraPos[0] / 240) + offsetTable[(stageId * 3) + 1]);
                            flags[21] = (short) ((cameraPos[1] / 320) + offsetTable[(stageId * 3) + 2]);
                        } else if (flags[5] == 3) {
                            flags[5] = 4;
                            paused = false;
                            updateAction();
                        }
                    }
                    setValueForKey(49, 0);
                    setValueForKey(51, 0);
                    break;
                case 55:
                    if (getValueForKey(0x37) == 1) {
                        // With maxHealth 2, this key switches to 1. With 1 and hitbox[0] in 7..10,
                        // or with any value other than 1, 2 or 3, it does nothing. With 1 and
                        // hitbox[0] outside that range, or with 3, it switches to 2, but only if
                        // enabled[5] is positive.
                        if ((player.maxHealth != 3) && ((player.maxHealth != 1) || (player.hitbox[0] >= 7 && player.hitbox[0] <= 10))) {
                            if (player.maxHealth == 2) {
                                player.maxHealth = 1;
                                Actor.reset(player, (byte) 3);
                                // The reset with 6 replaces the reset with 3 whenever the
                                // non-forced pickAction does not return 3000.
                                if (pickAction(player, 1, false) != 3000) {
                                    Actor.reset(player, (byte) 6);
                                }
                                pickAction(player, 2, true);
                                pickAction(player, player.layer == 2 ? 4 : 8, true);
                                playAnim(player, 3, 4, 0, 0, player.layer, 0x12, 1, 1, -1, 0);
                            }
                        } else if (player.enabled[5] > 0) {
                            if (flags[0x54] == 1) {
                                flags[0x55] = 1;
                            }
                            player.maxHealth = 2;
                            Actor.reset(player, (byte) 0);
                            // The position moves down by half of paths[0]; for example, paths[0]
                            // of 32 adds 16 to y.
                            Actor.setPosition(player, player.x, player.y + (player.paths[0] >> 1), 0);
                            pickAction(player, 1, true);
                            pickAction(player, 2, true);
                            pickAction(player, player.layer == 2 ? 4 : 8, true);
                            playAnim(player, 3, 4, 0, 0, player.layer, 0x12, 1, 1, -1, 0);
                        }
                        setValueForKey(0x37, 0);
                    }
                    break;
                case 57:
                    if (getValueForKey(0x39) == 1) {
                        // This mirrors key 55 for maxHealth 3. A value of 3 drops to 1. A value of
                        // 1 or 2 with hitbox[0] outside 7..10 switches to 3 if enabled[1] is
                        // positive. Other combinations do nothing.
                        if ((player.maxHealth != 2 && player.maxHealth != 1) || (player.hitbox[0] >= 7 && player.hitbox[0] <= 10)) {
                            if (player.maxHealth == 3) {
                                player.maxHealth = 1;
                                Actor.reset(player, (byte) 3);
                                if (pickAction(player, 1, false) != 3000) {
                                    Actor.reset(player, (byte) 6);
                                }
                                pickAction(player, 2, true);
                                pickAction(player, player.layer == 2 ? 4 : 8, true);
                                playAnim(player, 3, 4, 0, 0, player.layer, 0x12, 1, 1, -1, 0);
                            }
                        } else if (player.enabled[1] > 0) {
                            flags[0x59] = 1;
                            player.maxHealth = 3;
                            Actor.reset(player, (byte) 1);
                            pickAction(player, 1, true);
                            pickAction(player, 2, true);
                            pickAction(player, player.layer == 2 ? 4 : 8, true);
                            playAnim(player, 3, 4, 0, 0, player.layer, 0x12, 1, 1, -1, 0);
                        }
                        setValueForKey(0x39, 0);
                    }
                    break;
                default:
                    break;
            }
        } else if ((flags[69] == 1) && (getValueForKey(48) == 1)) {
            // This fires only while flags[68] is below 256. onSelect starts it at 320.
            if (flags[68] < 256) {
                paused = true;
                flags[69] = 2;
                flags[9] = 255;
            }
            setValueForKey(48, 0);
        }
    }

    public void onAction(int actionId) {
        switch (actionId) {
            case -7:
                FrameHandler.back(0x01);
                FrameHandler.refresh();
                inventory[0] = inventory[1];
                setAnimation(commands, 0x10);
                break;
            case -6:
            case -5:
            case 53:
                display.confirm(0x01);
                FrameHandler.refresh();
                inventory[0] = inventory[1];
                setAnimation(commands, 0x10);

                hideCurrentSlot();
                recordEntry(0x07, 0x01, 0x01);
                break;

            default:
                break;
        }
    }

    public void updateCursor(int keyCode) {
        short[] totalFrames2 = {3, 3, 1, 3};
        switch (keyCode) {
            case 52:
            case -3:
                if (activeSlot > 0) {
                    activeSlot--;
                }
                flags[0] = (short) matrix[activeSlot][animFrames2[activeSlot]];
                flags[1] = totalFrames2[activeSlot];
                break;
            case 54:
            case -4:
                if (activeSlot < (cellTypes.length - 1)) {
                    activeSlot++;
                }
                flags[0] = (short) matrix[activeSlot][animFrames2[activeSlot]];
                flags[1] = totalFrames2[activeSlot];
                break;
            case -7:
                if (getValueForKey(-7) == 1) {
                    setAnimation(commands, 7);
                    paused = false;
                    setValueForKey(-7, 0);
                    updateAction();
                }
                break;
            case -6:
            case -5:
            case 53:
                switch (cellTypes[activeSlot]) {
                    case 0xc:
                        // counts holds two entries per id, and the even one must be positive for
                        // the move to start.
                        if (counts[(slotData[activeSlot][animFrames2[activeSlot]][0] * 2)] > 0) {
                            player.direction = slotData[activeSlot][animFrames2[activeSlot]][0];
                            flags[62] = 0;
                            flags[63] = 0;
                            startMotion(player, player.hitbox[1], -1);
                            playAnim(player, 5, 0, 0, 0, player.layer, 0x13, 1, 0, -1, 0);
                        }
                        break;
                    case 0xd:
                        switch (slotData[activeSlot][animFrames2[activeSlot]][0]) {
                            case 0:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    // Healing is capped at widths[1]. For example, 80 of 100
                                    // becomes 130 and is clamped to 100.
                                    player.widths[0] += 50;
                                    if (player.widths[0] > player.widths[1]) {
                                        player.widths[0] = player.widths[1];
                                    }
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                            case 63:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    // nextInt() % 100 lies in -99..99, so its absolute value is
                                    // 0..99. Values below 30 give roughly a 30 percent chance of
                                    // three applyFrame calls.
                                    if (Math.abs(random.nextInt() % 100) < 30) {
                                        for (int i = 0; i < 3; i++) {
                                            applyFrame(player, expForLevel(player.counts2[0]));
                                        }
                                    }
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                            case 64:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    statTableA[0][1] += 3;
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                            case 65:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    statTableB[0][1] += 3;
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                            case 66:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    // The check comes before the add, so widths[1] can end up to
                                    // 29 above 999999.
                                    if (player.widths[1] < 999999) {
                                        player.widths[1] += 30;
                                    }
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                        }
                        break;
                }
                setValueForKey(-6, 0);
                setValueForKey(-5, 0);
                break;
        }
    }

    // Keeps the previous value in slot 1 and stores the new one in slot 0.
    private void setAnimation(byte[] animations, int frame) {
        // Callers pass arrays of at least two entries. Element 1 always holds the value that was
        // current before this call.
        animations[1] = animations[0];
        animations[0] = (byte) frame;
    }

    public void updateSlots() {
        for (int index = 0; index < gridCells.length; index++) {
            // Each pass starts with player null, so the counts2 read below depends on
            // loadState(index) assigning it.
            player = null;
            this.loadState(index);
            phase = getCategory(stageId);
            if (flags[45] >= 0) {
                gridCells[index][0] = player.counts2[0];
                gridCells[index][1] = phase;
            } else {
                // -1 marks an empty slot. onSelect tests gridCells[...][0] against -1 and against
                // values below 0 for this.
                gridCells[index][0] = -1;
                gridCells[index][1] = -1;
            }
        }
    }

    public void applyItem(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
            case 53:
                if (getValueForKey(keyCode) == 1) {
                    switch (slotData[activeSlot][animFrames2[activeSlot]][0]) {
                        case 0:
                            hideCurrentSlot();

                            // A new array replaces every flag at once, and then only flags 67 and
                            // 105 are seeded.
                            flags = new short[26 * 5];
                            flags[67] = 20;
                            flags[105] = 5;
                            needsRefresh = true;
                            setAnimation(actionState, 17);
                            activeSlot = 0;
                            setAnimation(slotData[activeSlot][animFrames2[activeSlot]], 22);
                            break;
                        case 2:
                            hideCurrentSlot();
                            flags[122] = 1;
                            flags[123] = 3;
                            setAnimation(commands, 4);
                            setAnimation(actionState, 3);
                            break;
                        case 3:
                            hideCurrentSlot();
                            setAnimation(commands, 4);
                            setAnimation(actionState, 4);
                            break;
                        case 4:
                            hideCurrentSlot();
                            break;
                        case 6:
                            hideCurrentSlot();
                            setAnimation(commands, 4);
                            setAnimation(actionState, 2);
                            break;
                        case 7:
                            hideCurrentSlot();

                            // This case only stops the renderer and changes no animation state.
                            renderer.stop();
                            break;
                    }
                }
                setValueForKey(keyCode, 0);
                break;
        }
    }

    public void onSelect(int keyCode) {
        switch (keyCode) {
            case -7:
                // noneTileId -1 means no erase is pending and 0 means an erase is armed. Key 48
                // arms it on a non-empty slot, this key cancels it, and confirm performs the
                // erase.
                if (noneTileId == -1) {
                    setAnimation(actionState, 0);
                    hideCurrentSlot();
                    recordEntry(0x08, -1, 0x01);
                    resetCursor();
                } else if (noneTileId == 0) {
                    noneTileId = -1;
                }
                break;
            case 48:
                if (noneTileId == -1) {
                    // Byte 2 of the selected entry indexes gridCells, which has two rows, so it
                    // must be 0 or 1.
                    activeSlot2 = slotData[activeSlot][animFrames2[activeSlot]][2];
                    if (gridCells[activeSlot2][0] != -1) {
                        noneTileId = 0;
                    }
                }
                break;
            case -5:
            case -6:
            case 53:
                if (noneTileId == -1) {
                    activeSlot2 = slotData[activeSlot][animFrames2[activeSlot]][2];
                    // An empty slot starts the flags[69] = 1 sequence with flags[68] at 320. A
                    // filled slot sets flags[96] instead.
                    if (gridCells[activeSlot2][0] < 0) {
                        flags[70] = -1;
                        flags[7] = 0;
                        flags[60] = 1;
                        flags[69] = 1;
                        animId = 8;
                        flags[68] = 320;
                        flags[98] = 0;
                        setAnimation(commands, 2);
                    } else {
                        flags[96] = 1;
                        flags[7] = 0;
                        flags[98] = 1;
                        setAnimation(commands, 2);
                    }
                } else if (noneTileId == 0) {
                    activeSlot2 = slotData[activeSlot][animFrames2[activeSlot]][2];
                    // Record 1 is overwritten with an array of its current length whose first byte
                    // is -1 and whose other bytes are zero. blobs must have an entry for
                    // activeSlot2.
                    SaveFile recordB = new SaveFile(blobs[activeSlot2]);
                    byte[] data = new byte[recordB.getRecord(1).length];
                    data[0] = -1;
                    recordB.setRecord(1, data, 0, data.length);
                    recordB.close();
                    // This makes the slot list be rebuilt so the erased slot shows as empty.
                    needsRefresh = true;
                    noneTileId = -1;
                }
                break;
        }
    }

    public void onBack(int keyCode) {
        switch (keyCode) {
            case -7:
                if (getValueForKey(-7) == 1) {
                    // Unlike the -7 case in updateCursor, this one does not call updateAction.
                    setAnimation(commands, 7);
                    paused = false;
                    setValueForKey(-7, 0);
                }
                break;
        }
    }

}
