package app.anim.data;

import gfx.SpriteDrawer;
import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData {
    public Renderer renderer;
    public Image[] cachedImages = new Image[10];
    public int stageId = 0;
    public int phase = 0;
    public int menuIndex = 0;
    public Scene scene = null;
    public DialogState dialog = new DialogState();
    int tintRed = 21;
    int floorTileCount = 36;
    int doorTileCount = 71;
    int introFade = 1;
    int outroFade = 1;
    private int[][] gridCells = new int[2][2];
    public int[] inventory = new int[20];
    public short[] flags = new short[130];
    public boolean needsRefresh = false;
    public int activeSlot2 = 0;
    public int animId = 0;
    public int[] animFrames2 = new int[4];
    public int activeSlot = 0;
    public byte[][][] slotData = new byte[4][4][3];
    public Hero hero;
    public byte[] commands;
    public byte[] codeTable;
    public byte[] tileLayer;
    public byte[] dialogText;
    public byte[] menuTypes;
    public byte[] itemIds;
    public byte[] actionTypes;
    public byte[] gridTiles;
    public short[] itemCounts;
    public short[] frameCounts;
    public byte[][] tileOps;
    public byte actionCode;
    public byte noneTileId;
    public byte[] bombIds;
    public byte[][] frameTable;
    public byte[] itemList;
    public byte[] extras;
    public byte[] tileData;
    public byte[] backdropData;
    public byte[] mapMarkers;
    public int[] cameraPos;
    private short[] offsetTable;
    private byte[] visited;
    private short[][] anchors;
    private byte[] frameMask;
    protected Image[][][][] images;
    public boolean paused;

    public void render() {
        byte[] selectedItems = null;
        switch (codeTable[0]) {
            case -1:
                handleExit();
                break;
            case 1:
                loadBanners();
                break;
            case 2:
            case 13:
                renderer.drawLoadingBar(986895, 16711680, inventory[2], inventory[3]);
                break;
            case 4:
                switch (commands[0]) {
                    case 0:
                        renderer.drawScene(scene, images, groupInfo, frameInfo, layerInfo, spriteInfo, tileInfo, 0, 0, 0, 0, 240, 320);
                        // activeSlot and animFrames2[activeSlot] must both be 0 to 3 to fit the 4
                        // x 4 slotData.
                        renderer.drawTileLayer(images, tileLayer, slotData[activeSlot][animFrames2[activeSlot]], 23, groupInfo);
                        break;
                    case 2:
                        renderer.drawPanel(images[24], null, dialog, slotData[activeSlot][animFrames2[activeSlot]][0], groupInfo[24]);
                        break;
                    case 3:
                        renderer.drawCursor(images, groupInfo, flags[122], flags[123], slotData[activeSlot][animFrames2[activeSlot]][0]);
                        break;
                    case 4:
                        renderer.drawMenuPanel(images[24], null, dialog, slotData[activeSlot][animFrames2[activeSlot]][0], groupInfo[24]);
                        break;
                    case 14:
                        renderer.drawItemMenu(images[24], tileOps, menuTypes, slotData[activeSlot][animFrames2[activeSlot]], hero, groupInfo[24]);
                        // The list for the active slot's menu type is drawn after the item menu,
                        // so it appears on top.
                        switch (menuTypes[activeSlot]) {
                            case 12:
                                renderer.drawItemList(images[24], tileOps, itemIds, slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], hero.selectedIndex, itemCounts, groupInfo[24]);
                                break;
                            case 13:
                                renderer.drawFrameList(images[24], images[19], frameTable[flags[106]], slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], hero.selectedIndex, frameCounts, hero.scrollOffset,
                                        groupInfo[24]);
                                break;
                            case 14:
                                renderer.drawExtrasList(images[24], images[19], extras, slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], hero.selectedIndex, frameCounts, hero.scrollOffset, groupInfo[24]);
                                break;
                            case 15:
                                renderer.drawMapView(images[24], bombIds, slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], mapMarkers, images, groupInfo, frameInfo, layerInfo, spriteInfo, cameraPos[0] + flags[18],
                                        cameraPos[1] + flags[19]);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 15:
                        renderer.drawActionMenu(images[24], images[19], tileOps, selectedItems, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, frameCounts, groupInfo[24]);
                        switch (actionTypes[activeSlot]) {
                            case 20:
                                // Sub-entries 0 and 1 both list itemIds, and 2 lists itemList. Any
                                // other value leaves the list null.
                                switch (animFrames2[activeSlot]) {
                                    case 0:
                                        selectedItems = itemIds;
                                        break;
                                    case 1:
                                        selectedItems = itemIds;
                                        break;
                                    case 2:
                                        selectedItems = itemList;
                                        break;
                                    default:
                                        break;
                                }
                                renderer.drawActionItems(images[24], images[19], tileOps, selectedItems, itemIds, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, itemCounts, frameCounts, hero.scrollOffset,
                                        groupInfo[24]);
                                break;
                            case 21:
                                renderer.drawActionTiles(images[24], images[19], tileOps, tileData, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, frameCounts, hero.scrollOffset, groupInfo[24]);
                                break;
                            case 24:
                                renderer.drawActionBackdrops(images[24], images[19], tileOps, backdropData, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, frameCounts, hero.scrollOffset, groupInfo[24]);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 17:
                        // The grid is rebuilt once per request; clearing the flag avoids
                        // rebuilding it every frame.
                        if (needsRefresh) {
                            refreshTileGrid();
                            needsRefresh = false;
                        }
                        renderer.drawTileGrid(images[24], gridTiles, slotData[activeSlot][animFrames2[activeSlot]], groupInfo[24], noneTileId, gridCells);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // scrolling story text
                if (flags[69] == 1) {
                    if (flags[68] < 272) {
                        renderer.drawPrompt(120, 300);
                    }
                    renderer.clipArea(0, 0, 240, 300);
                    // The story text scrolls while flags[68] stays above minus (line height
                    // flags[67] times line count) minus 260. For example, with flags[67] = 20, 10
                    // lines and a start of 320, the limit is -460 and the scroll lasts (320 + 460)
                    // / 2 = 390 frames.
                    if (flags[68] >= -flags[67] * GameData.TEXTS[2][23][0].length - 260) {
                        // The position moves up 2 pixels per frame inside the argument itself, so
                        // the value drawn is the already moved one.
                        renderer.drawScrollText(GameData.TEXTS[2][23][2], flags[68] -= 2, flags[67]);
                    } else {
                        // When the scroll ends, input is paused and the screen is set to full
                        // black. flags[69] = 2 starts the fade-in further down in this same frame.
                        paused = true;
                        flags[69] = 2;
                        flags[9] = 255;
                    }
                }
                // This is also reached in the frame the scroll ends, because flags[69] has just
                // become 2.
                if (flags[69] != 1) {
                    updateScene();
                    renderer.resetView();
                    if (animId == 0) {
                        renderer.drawStatusBar(images[19], hero, groupInfo[19]);
                        renderer.drawCounter(images[26], menuIndex, 154, 17, groupInfo[26]);
                    }
                    if (flags[5] == 3) {
                        // offsetTable holds three entries per stage; entries 1 and 2 are that
                        // stage's screen offsets. For example, offsets 1 and 3 put the hero at
                        // posX + 240 and posY + 960 on the mini map.
                        renderer.drawMiniMap(images[24], offsetTable, anchors, visited, frameMask, hero.posX + offsetTable[stageId * 3 + 1] * 240, hero.posY + offsetTable[stageId * 3 + 2] * 320, flags[20],
                                flags[21], groupInfo[24]);
                    } else if (flags[5] == 4) {
                        // Modes 4 and 6 draw nothing and are cleared to 0 on the first frame they
                        // are seen; only 3 and 5 draw.
                        flags[5] = 0;
                    }
                    if (flags[5] == 5) {
                        renderer.drawDialogBox(images[24], dialogText, slotData[activeSlot][animFrames2[activeSlot]], groupInfo[24]);
                    } else if (flags[5] == 6) {
                        flags[5] = 0;
                    }
                    if (flags[8] == 1) {
                        renderer.drawFade(flags[9], 0, 0, 0, 240, 320, null);
                        if (flags[9] == 255) {
                            flags[8] = 0;
                            setState(codeTable, 14);
                        }
                    }
                    // fade out, then move on to the next level
                    if (flags[66] == 1) {
                        // The fade-out adds 8 per frame and clamps at 255. Starting from 0 it
                        // takes 32 frames (31 steps reach 248, then the clamp).
                        if (flags[9] + 8 < 255) {
                            flags[9] += 8;
                        } else {
                            flags[9] = 255;
                        }
                        renderer.drawFade(flags[9], 0, 0, 0, 240, 320, null);
                        // The level switch runs only on the frame the fade is fully black.
                        // flags[68] = 320 restarts the next scroll at the bottom of the screen and
                        // flags[117] = 0 restarts the notice timer; resetLevel, loadSlot and
                        // startLevel then run in that order.
                        if (flags[9] == 255) {
                            flags[66] = 0;
                            flags[68] = 320;
                            flags[117] = 0;
                            setState(codeTable, 15);
                            flags[106] = 1;
                            // flags holds 130 entries, so activeSlot2 must stay below 18 here.
                            flags[112 + activeSlot2] = 1;
                            resetLevel();
                            loadSlot(activeSlot2);
                            startLevel();
                        }
                    }
                    if (flags[69] == 0) {
                        updateGameplay();
                    }
                }
                // Notice modes 1 and 3 are both shown for 25 frames (flags[117] runs 0 to 24). On
                // the next frame the timer resets and mode 2 ends the display.
                if (flags[116] == 1 || flags[116] == 3) {
                    if (flags[117] < 25) {
                        flags[117]++;
                        renderer.drawNotice(images[24], flags[114], 0, groupInfo[24], flags[116]);
                    } else {
                        flags[117] = 0;
                        flags[116] = 2;
                    }
                }
                // fade back in
                if (flags[69] == 2) {
                    // The fade-in takes 8 per frame and clamps at 0, so 255 reaches 0 in 32
                    // frames. Only then is input unpaused.
                    if (flags[9] - 8 > 0) {
                        flags[9] -= 8;
                    } else {
                        flags[9] = 0;
                    }
                    renderer.drawFade(flags[9], 0, 0, 0, 240, 320, null);
                    if (flags[9] == 0) {
                        flags[69] = 0;
                        paused = false;
                    }
                }
                break;
            case 14:
                renderer.drawGameOver(images[24], groupInfo[24]);
                // 255 is a multiple of 17, so this fade reaches 0 in exactly 15 frames.
                if (flags[9] - 17 > 0) {
                    flags[9] -= 17;
                } else {
                    flags[9] = 0;
                }
                renderer.drawFade(flags[9], 0, 0, 0, 240, 320, null);
                break;
            case 15:
                // pulse each title line in and out, then show the closing lines
                if (flags[49] <= GameData.TEXTS[2][23][0].length - 1 && introFade < 199) {
                    renderer.drawText(GameData.TEXTS[2][23][0][flags[49]], 120, 160, 17, GameData.FONTS[0],
                            SpriteDrawer.blendColor(tintRed, floorTileCount, doorTileCount, introFade > 100 ? introFade - 100 : 100 - introFade), 0, 0, 240, 320);
                    introFade += 4;
                    if (introFade >= 199) {
                        introFade = 1;
                        // After the last line, introFade is pinned at 199 so the next frame falls
                        // through to the closing lines.
                        if (flags[49] == GameData.TEXTS[2][23][0].length - 1) {
                            introFade = 199;
                        }
                        flags[49]++;
                    }
                    // While a title line is still pulsing, the closing lines are skipped.
                    break;
                }
                // outroFade is clamped at 100, so the blend amount 100 - outroFade falls to 0 and
                // stays there.
                outroFade += 4;
                if (outroFade >= 100) {
                    outroFade = 100;
                }
                for (int line = 0; line < GameData.TEXTS[2][23][1].length; line++) {
                    // Closing lines are spaced 22 pixels apart, starting at y = 80.
                    renderer.drawText(GameData.TEXTS[2][23][1][line], 120, 80 + line * 22, 17, GameData.FONTS[0],
                            SpriteDrawer.blendColor(tintRed, floorTileCount, doorTileCount, outroFade > 100 ? outroFade - 100 : 100 - outroFade), 0, 0, 240, 320);
                }
                flags[9] = 0;
                renderer.drawText("0 - \u0432\u043e\u0437\u0432\u0440\u0430\u0442", 120, 318, 33, GameData.FONTS[0],
                        SpriteDrawer.blendColor(tintRed, floorTileCount, doorTileCount, outroFade > 100 ? outroFade - 100 : 100 - outroFade), 0, 0, 240, 320);
                break;
            case 16:
                // The sequence has three phases in flags[95]. Phase 0 advances only once the scene
                // is ready.
                if (flags[95] == 0) {
                    renderer.drawFade(255, 320, 0, 0, 240, 320, null);
                    renderer.drawScene(scene, images, groupInfo, frameInfo, layerInfo, spriteInfo, tileInfo, 0, 0, 0, 0, 240, 320);
                    if (scene.ready) {
                        // flags[91] counts 0 to 20: frames 18, 19 and 17 are shown for 5 ticks
                        // each, followed by black.
                        if (flags[91] < 5) {
                            renderer.drawFrame(images[23][0][0][0], 18, groupInfo[23], 0, 0, 240, 320);
                        } else if (flags[91] < 10) {
                            renderer.drawFrame(images[23][0][0][0], 19, groupInfo[23], 0, 0, 240, 320);
                        } else if (flags[91] < 15) {
                            renderer.drawFrame(images[23][0][0][0], 17, groupInfo[23], 0, 0, 240, 320);
                        } else if (flags[91] <= 20) {
                            renderer.drawFade(255, 0, 0, 0, 240, 320, null);
                        }
                        if (++flags[91] > 20) {
                            // The counter is reset so phase 1 starts its own 0 to 20 count.
                            flags[91] = 0;
                            flags[95] = 1;
                            shiftScene(scene, 1, -1);
                        }
                    }
                } else if (flags[95] == 1) {
                    renderer.drawFade(255, 0, 0, 0, 240, 320, null);
                    renderer.drawScene(scene, images, groupInfo, frameInfo, layerInfo, spriteInfo, tileInfo, 0, 0, 0, 0, 240, 320);
                    // Phase 1 plays the frames in reverse order: black, then 17, 19 and 18.
                    if (flags[91] < 5) {
                        renderer.drawFade(255, 0, 0, 0, 240, 320, null);
                    } else if (flags[91] < 10) {
                        renderer.drawFrame(images[23][0][0][0], 17, groupInfo[23], 0, 0, 240, 320);
                    } else if (flags[91] < 15) {
                        renderer.drawFrame(images[23][0][0][0], 19, groupInfo[23], 0, 0, 240, 320);
                    } else if (flags[91] <= 20) {
                        renderer.drawFrame(images[23][0][0][0], 18, groupInfo[23], 0, 0, 240, 320);
                    }
                    if (++flags[91] > 20) {
                        flags[95] = 2;
                    }
                } else if (flags[95] == 2) {
                    renderer.drawFade(255, 0, 0, 0, 240, 320, null);
                    renderer.drawScene(scene, images, groupInfo, frameInfo, layerInfo, spriteInfo, tileInfo, 0, 0, 0, 0, 240, 320);
                    if (scene.ready) {
                        renderer.drawPrompt(120, 288);
                    }
                }
                // The scene object is updated every frame, in every phase.
                updateSceneObject(scene);
                break;
            case 21:
                renderer.drawInfoScreen(images[24], groupInfo[24]);
                break;
            case 30:
                cachedImages[3] = SpriteDrawer.loadImage("/logo/monternet.png");
                cachedImages[4] = SpriteDrawer.loadImage("/logo/slogan.png");
                cachedImages[5] = SpriteDrawer.loadImage("/logo/sinalogo.png");
                // The fade-in is drawn until inventory[0] reaches 25; after that, the logos are
                // drawn whole.
                if (inventory[0] < 25) {
                    renderer.drawLogoFadeIn(cachedImages, inventory);
                    break;
                }
                renderer.drawLogos(cachedImages, inventory);
                break;
            default:
                break;
        }
    }

    public void loadBanners() {
        // Banners 1 and 2 are loaded only while slot 0 is empty.
        if (cachedImages[0] == null) {
            for (int index = 1; index <= 2; index++) {
                cachedImages[index] = SpriteDrawer.loadImage("/s60/0" + index + ".png");
            }
        }
        renderer.loadImageTable(cachedImages, 1);
    }
}
