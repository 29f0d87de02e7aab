package app.anim.data;

import util.SpriteDrawer;
import com.nokia.mid.ui.DirectUtils;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLogic extends BaseCanvas implements GameData{

    public TileRenderer renderer;
    public Image[] cachedImages = new Image[10];//图片缓存
    public int stageId = 0;//关卡
    public int phase = 0;
    public int cursorY = 0;
    public int menuIndex = 0;
    public Actor activeUnit = null;
    public FrameHandler display = new FrameHandler();//帧动画类
    public int[] inventory = new int[20];//计数器
    public short[] flags = new short[130];//标志
    public int activeSlot2 = 0;
    public int animId = 0;
    public int[][] saveBuffer = new int[1][];//存档
    /**
     * These are the stage ids that get the single-actor setup. flags[6] is an index into this
     * table, or negative when stageId is not listed.
     */
    public byte[] lookupTable = {11, 25, 28, 49, 66, 75, 91};
    /**
     * This is the number of enemyStats entries per lookupTable index; enemyStats[flags[6] *
     * stride] is the first of them.
     */
    public byte stride = 11;
    public int[] animFrames2 = new int[4];
    public int activeSlot = 0;
    public byte[][][] slotData = new byte[4][4][3];
    public LevelData player;//主人类
    public GameScreen[] actors;
    public byte[] actionState;
    public byte[] commands;//指令
    public byte[] codeTable;
    short[][][] backgroundTiles;//地图缓冲
    public int[] cameraPos;//相机 x y

    protected static int[][][] cachedTiles;
    protected static int[] countBuffer = new int[2];
    protected static int[] cameraBounds = new int[4];//摄像机边界 minX maxX maxY minY
    protected static Image[][] bakedTiles = new Image[6][];
    private short[] offsetTable;
    private byte[] visited;
    protected Image[][][][] spriteSheets;
    int lastMode;
    boolean dirty;
    public boolean paused;
    int lastEvent;
    public long[] scoreHistory;
    public int boxWidth;
    int[][] cells;

    public void enterStage(int stageId){
        setValueForKey(stageId,1);
        try {
            switch(commands[0]){
                case 7:
                    if (!paused) {
                        if (player.buffer[4] == 1) {
                            player.buffer[5] = 1;
                        } else if (player.buffer[4] == 2) {
                            // In mode 7 with paused false, buffer[4] == 1 sets buffer[5] directly.
                            // A value of 2 also needs enabled[3] == 1 and maxHealth == 4;
                            // otherwise buffer[5] keeps its value.
                            if (player.enabled[3] == 1&&player.maxHealth==4) {
                                player.buffer[5] = 2;
                            }
                        }
                    }
                    break;
                case 14:
                case 15:
                    // This runs only while key 48 is 1 and clears that key at the end, so the
                    // reset happens once per setting of key 48.
                    if (flags[9] == 0 && getValueForKey(48)==1) {
                        actors = new GameScreen[0];
                        animFrames2[activeSlot] = 0;
                        loadAnimationSet(23);
                        setAnimation(commands, 4);
                        setAnimation(actionState, 0);
                        setAnimation(slotData[activeSlot][animFrames2[activeSlot]], 0);
                        slotData[activeSlot][animFrames2[activeSlot]][2] = (byte) indexOfByte(slotData[activeSlot][animFrames2[activeSlot]][0], codeTable);
                        paused = false;
                        collectGarbage();
                        hideCurrentSlot();
                        recordEntry(8, -1, 1);
                        setValueForKey(48,0);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        lastMode = stageId;
        dirty = true;
        lastEvent = 0 ;

    }
    public void deactivate(int stageId){
        setValueForKey(stageId,0);
        dirty = false;
        lastMode=-1982;
    }

    // 逐步移动相机靠近目标位置，返回相机本次是否移动
    private boolean scrollCamera(Actor target, int fallbackX, int fallbackY, int reserved1, int reserved2) {
        boolean movedX = false;
        boolean movedY = false;
        int targetX = 0;
        int targetY;
        if (target != null) {
            targetY = target.y - 80;
            switch (target.layer) {
                case 1:
                    // For any layer other than 1 or 2, targetX stays 0 and is then pulled up to
                    // cameraBounds[0].
                    targetX = target.x - 96 - 12;
                    break;
                case 2:
                    targetX = target.x - 144;
                    break;
                default:
                    break;
            }
        } else {
            targetY = fallbackY;
            targetX = fallbackX;
        }
        int stepX = 12;
        int stepY = 0;
        // stepY is 40 whenever the camera is off targetY in either direction, and 0 once it is
        // level. It is chosen before targetY is floored at 0.
        if (cameraPos[1] > targetY) {
            stepY = 40;
        } else if (cameraPos[1] < targetY) {
            stepY = 40;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        // The target left edge is kept within cameraBounds[0] .. cameraBounds[1] - 240. For
        // example, target.x 300 on layer 2 gives 156, and with wide enough bounds the camera gets
        // there from 0 after 13 calls of 12.
        if (targetX < cameraBounds[0]) {
            targetX = cameraBounds[0];
        } else if (targetX > cameraBounds[1] - 240) {
            targetX = cameraBounds[1] - 240;
        }
        if (cameraPos[0] < targetX) {
            // The camera steps right only while it is below the right limit. An overshoot snaps
            // back onto targetX.
            if (cameraPos[0] < cameraBounds[1] - 240) {
                cameraPos[0] += stepX;
                movedX = true;
                if (cameraPos[0] >= targetX) {
                    cameraPos[0] = targetX;
                }
            }
        } else if (cameraPos[0] > targetX && cameraPos[0] > cameraBounds[0]) {
            cameraPos[0] -= stepX;
            movedX = true;
            if (cameraPos[0] <= targetX) {
                cameraPos[0] = targetX;
            }
        }
        // Within one step of a limit the camera snaps onto it. Sitting exactly on a limit counts
        // as no movement, so the result is false there even when the target lies further out.
        if (cameraPos[0] <= cameraBounds[0]) {
            if (cameraBounds[0] - cameraPos[0] < stepX) {
                cameraPos[0] = cameraBounds[0];
            }
            if (cameraPos[0] == cameraBounds[0]) {
                movedX = false;
            }
        } else if (cameraPos[0] >= cameraBounds[1] - 240) {
            if (cameraPos[0] - (cameraBounds[1] - 240) < stepX) {
                cameraPos[0] = cameraBounds[1] - 240;
            }
            if (cameraPos[0] == cameraBounds[1] - 240) {
                movedX = false;
            }
        }
        // targetY is only floored at 0. The vertical limits cameraBounds[3] .. cameraBounds[2] -
        // 260 are enforced here by refusing to step, not by clamping the target.
        if (cameraPos[1] > targetY) {
            if (cameraPos[1] > cameraBounds[3]) {
                cameraPos[1] -= stepY;
                movedY = true;
                if (cameraPos[1] <= targetY) {
                    cameraPos[1] = targetY;
                }
            }
        } else if (cameraPos[1] < targetY && cameraPos[1] < cameraBounds[2] - 260) {
            cameraPos[1] += stepY;
            movedY = true;
            if (cameraPos[1] >= targetY) {
                cameraPos[1] = targetY;
            }
        }
        if (cameraPos[1] >= cameraBounds[2] - 260) {
            if (cameraPos[1] + 260 - cameraBounds[2] < stepY) {
                cameraPos[1] = cameraBounds[2] - 260;
            }
            if (cameraPos[1] == cameraBounds[2] - 260) {
                movedY = false;
            }
        } else if (cameraPos[1] <= cameraBounds[3]) {
            if (cameraBounds[3] - cameraPos[1] < stepY) {
                cameraPos[1] = cameraBounds[3];
            }
            if (cameraPos[1] == cameraBounds[3]) {
                movedY = false;
            }
        }
        // Both axes have already been updated; the result only reports whether either of them
        // moved.
        return movedX | movedY;
    }

    private int[] computeCameraTarget(Actor p) {
        int[] cam = new int[2];
        // The camera top sits 74 pixels above the actor y minus paths[0], floored at 0 before the
        // bound clamp.
        int y = p.y - p.paths[0] - 74;
        if (y < 0) y = 0;
        switch (p.layer) {
            case 1:
                // Layer 1 uses 96 here while scrollCamera uses 108. A camera placed here and later
                // scrolled toward the same layer 1 actor still moves one 12-pixel step left.
                cam[0] = p.x - 96;
                break;
            case 2:
                cam[0] = p.x - 144;
                break;
            default:
                break;
        }
        if (cam[0] < cameraBounds[0]) {
            cam[0] = cameraBounds[0];
        } else if (cam[0] > cameraBounds[1] - 240) {
            cam[0] = cameraBounds[1] - 240;
        }
        cam[1] = y;
        // The upper limit is tested first. If cameraBounds[2] - 260 falls below cameraBounds[3],
        // the result is that upper limit.
        if (cam[1] > cameraBounds[2] - 260) {
            cam[1] = cameraBounds[2] - 260;
        } else if (cam[1] < cameraBounds[3]) {
            cam[1] = cameraBounds[3];
        }
        // A fresh array is returned, so assigning it to cameraPos replaces the array instead of
        // writing into the old one.
        return cam;
    }
    private void loadAnimationSet(int index) {
        String base = "/data/animate/";
        String[] names = {//对应的文件前缀
                "player_a_", "player_b_", "player_c_", "player_d_", "player_e_",
                "enemy_a_", "enemy_b_", "enemy_c_", "enemy_d_", "enemy_e_",
                "enemy_f_", "enemy_g_", "enemy_h_", "enemy_i_",
                "boss_a_", "boss_b_", "boss_c_", "boss_d_", "boss_e_",
                "effect_",
                "key_",
                "effect_0_",
                "dying_",
                "preface_",
                "ui_",
                "num_",
                "scene_",
                "figure_"};
        try {
            // Each table is read only while its slot is still a zero-length array. Repeat calls
            // cost nothing and a loaded set stays loaded. The slot must hold an empty array
            // beforehand, not null.
            if (moduleData[index].length == 0) {
                // The path is base + prefix + suffix; index 5, for example, reads
                // "/data/animate/enemy_a_module.mid". names has 28 entries, so index must be
                // 0..27.
                InputStream is1 = SpriteDrawer.openStream(base + names[index] + "module.mid");
                moduleData[index] = SpriteDrawer.readTable(is1);
                if (is1 != null) is1.close();
            }
            if (frameData[index].length == 0) {
                InputStream is2 = SpriteDrawer.openStream(base + names[index] + "frame.mid");
                frameData[index] = SpriteDrawer.readFrameTable(is2);
                if (is2 != null) is2.close();
            }
            if (collisionData[index].length == 0) {
                InputStream is3 = SpriteDrawer.openStream(base + names[index] + "colli.mid");
                collisionData[index] = SpriteDrawer.readTable(is3);
                if (is3 != null) is3.close();
            }
            if (attackData[index].length == 0) {
                InputStream is4 = SpriteDrawer.openStream(base + names[index] + "att.mid");
                attackData[index] = SpriteDrawer.readTable(is4);
                if (is4 != null) is4.close();
            }
            if (actionData[index].length == 0) {
                InputStream is5 = SpriteDrawer.openStream(base + names[index] + "action.mid");
                actionData[index] = SpriteDrawer.readFrameTable(is5);
                if (is5 != null) is5.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void renderBakedLayer(Image[] sheets, short[][] mapData, int layerGroup) {
        // Only groups 1 and 3 have a size and an image slot. Any other layerGroup draws nothing.
        int[][] layerSizes = {new int[0], {11, 9}, new int[0], {11, 13}, new int[0], new int[0], new int[0]};
        int[] layerCount = {0, 1, 0, 1, 0, 0, 0};
        int layerIdx = 0;
        try {
            if (layerGroup == 1) {
                // The image is cached in the static bakedTiles and never rebuilt. A second call
                // draws on top of what the first call left.
                if (bakedTiles[layerGroup] == null) bakedTiles[layerGroup] = new Image[layerCount[layerGroup]];
                for (int i = 0; i < mapData.length; i++) {
                    // layerIdx never leaves 0, so every row of mapData is drawn into the same
                    // single image of this group.
                    if (bakedTiles[layerGroup][layerIdx] == null)
                        bakedTiles[layerGroup][layerIdx] = DirectUtils.createImage(layerSizes[layerGroup][layerIdx * 2] * 16, layerSizes[layerGroup][layerIdx * 2 + 1] * 16, 0);
                    Graphics g = bakedTiles[layerGroup][layerIdx].getGraphics();
                    for (int j = 0; j < mapData[i].length; j += 3) {
                        // Each mapData row is a run of (column, row, code) triples, and code >> 3
                        // picks the layerTable entry. The row is flipped: in group 1 (9 rows, 144
                        // px high) row 4 lands at y 144 and row 13 at y 0. Anchor 4 | 0x20 is
                        // Graphics.LEFT | BOTTOM.
                        SpriteDrawer.drawSprite(sheets[layerTable[layerGroup][mapData[i][j + 2] >> 3][0]],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][1],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][2],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][3],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][4],
                                mapData[i][j + 0] * 16,
                                layerSizes[layerGroup][layerIdx * 2 + 1] * 16 - (mapData[i][j + 1] - 4) * 16,
                                4 | 0x20, 0, g);
                    }
                }
            } else if (layerGroup == 3) {
                if (bakedTiles[layerGroup] == null) bakedTiles[layerGroup] = new Image[layerCount[layerGroup]];
                for (int i = 0; i < mapData.length; i++) {
                    if (bakedTiles[layerGroup][layerIdx] == null)
                        bakedTiles[layerGroup][layerIdx] = DirectUtils.createImage(layerSizes[layerGroup][layerIdx * 2] * 16, layerSizes[layerGroup][layerIdx * 2 + 1] * 16, 0);
                    Graphics g = bakedTiles[layerGroup][layerIdx].getGraphics();
                    for (int j = 0; j < mapData[i].length; j += 3) {
                        SpriteDrawer.drawSprite(sheets[layerTable[layerGroup][mapData[i][j + 2] >> 3][0]],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][1],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][2],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][3],
                                layerTable[layerGroup][mapData[i][j + 2] >> 3][4],
                                mapData[i][j + 0] * 16,
                                layerSizes[layerGroup][layerIdx * 2 + 1] * 16 - (mapData[i][j + 1] - 4) * 16,
                                4 | 0x20, 0, g);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void updateStage(){
        // Each mode advances one step per call. inventory holds the step counters and limits and
        // is handed to the renderer at the end of every call.
        switch(commands[0]){
            case 1:
                inventory[0]++;
                // Mode 1 holds for 10 calls, then empties the image cache and moves to mode 13.
                inventory[1]=10;
                if(inventory[0]>=inventory[1]){
                    inventory[0]=0;
                    for(int index=cachedImages.length-1;index>=0;index--){
                        cachedImages[index]=null;
                    }
                    inventory[3]=10;
                    setAnimation(commands,13);
                }
                break;
            case 2:
                // Mode 2 is a load spread over calls. inventory[2] counts the steps, and only
                // steps 6, 7, 8, 12, 35 and 46 do work. It ends when inventory[2] passes 50, on
                // the 51st call.
                inventory[3]=50;
                inventory[2]++;
                switch(inventory[2]){
                    case 6:
                        clearEntry(23);
                        break;
                    case 7:
                        flags[99]=2;
                        flags[97]=2;
                        flags[125]=0;
                        break;
                    case 8:
                        for (int ii = 0; ii < tileFlags.length; ii++) {
                            if (tileFlags[ii].length > 0) {
                                tileFlags[ii][0][0] = -1;
                                switch (ii) {
                                    case 0:
                                        tileFlags[ii][0][17] = 1;
                                        tileFlags[ii][0][23] = 2;
                                        tileFlags[ii][0][21] = 2;
                                        tileFlags[ii][0][52] = 3;
                                        tileFlags[ii][0][53] = 3;
                                        tileFlags[ii][0][54] = 3;
                                        tileFlags[ii][0][106] = 6;
                                        tileFlags[ii][0][48] = 6;
                                        tileFlags[ii][0][60] = -1;
                                        break;
                                    case 1:
                                        tileFlags[ii][0][62] = 1;
                                        tileFlags[ii][0][57] = 1;
                                        tileFlags[ii][0][58] = 2;
                                        tileFlags[ii][0][70] = 3;
                                        tileFlags[ii][0][71] = 3;
                                        tileFlags[ii][0][72] = 3;
                                        tileFlags[ii][0][73] = 3;
                                        break;
                                    case 2:
                                        tileFlags[ii][0][66] = 1;
                                        tileFlags[ii][0][70] = 2;
                                        tileFlags[ii][0][72] = 2;
                                        tileFlags[ii][0][60] = 3;
                                        tileFlags[ii][0][61] = 3;
                                        break;
                                    case 3:
                                        tileFlags[ii][0][31] = 2;
                                        tileFlags[ii][0][33] = 2;
                                        tileFlags[ii][0][27] = 1;
                                        tileFlags[ii][0][61] = 3;
                                        tileFlags[ii][0][62] = 3;
                                        tileFlags[ii][0][77] = 6;
                                        tileFlags[ii][0][74] = 6;
                                        break;
                                }
                            }
                        }
                        // Per-slot state lives in flags[112 + activeSlot2]. With flags[98] set, a
                        // slot value of 0 or 2 (when flags[98] is 1) or 2 (otherwise) is loaded,
                        // and nextStage comes from saveBuffer[0][0]. When none of these matches,
                        // nextStage keeps its old value.
                        if (flags[98] != 0 && !(flags[98] == 1 && flags[112 + activeSlot2] == 1)) {
                            if (flags[98] == 1 && flags[112 + activeSlot2] == 0) {
                                loadState(activeSlot2);
                                nextStage = saveBuffer[0][0];
                            } else if (flags[98] == 1 && flags[112 + activeSlot2] == 2) {
                                loadState(activeSlot2);
                                nextStage = saveBuffer[0][0];
                            } else if (flags[112 + activeSlot2] == 2) {
                                loadState(activeSlot2);
                                nextStage = saveBuffer[0][0];
                            }
                        } else {
                            nextStage = 0;
                            // With slot value 0 a new player is made at tile (16, 3). Any other
                            // value loads state but still puts the player at tile (16, 3) on layer
                            // 1, and a value of 1 becomes 2.
                            if (flags[112 + activeSlot2] == 0) {
                                player = ((LevelData) createUnit(1, 16 * tileW, 3 * tileH, (byte) 1, 0, viewW, viewH, viewW));
                                resetState();
                            } else {
                                loadState(activeSlot2);
                                nextStage = 0;
                                if (flags[112 + activeSlot2] == 1) {
                                    flags[112 + activeSlot2] = 2;
                                }
                                Actor.setPosition(player, 16 * tileW, 3 * tileH, 0);
                                player.layer = 1;
                            }
                        }
                        // stageId must be set before visited, group and phase are read from it.
                        // cursorY keeps the old phase so a phase change can be detected.
                        // offsetTable holds three entries per stage, and the group is the first of
                        // them.
                        stageId = nextStage;
                        visited[stageId] = 1;
                        group = offsetTable[stageId * 3];
                        cursorY = this.phase;
                        this.phase = getGroup((byte) group);
                        menuIndex = getCategory(stageId);
                        prevPhase = this.phase;
                        loadMap(group);
                        scoreHistory = new long[4];
                        if (group == 3 || group == 22) clearBlockedTiles(stageId);
                        if (stageId == 49) {
                            backgroundTiles[0][1][12] = 696;
                            backgroundTiles[0][2][12] = 696;
                            backgroundTiles[0][3][12] = 696;
                        }
                        // This loads sets 1-3, 5-18, 21 and 22. Sets 19, 20 and 23-27 are loaded
                        // by mode 13.
                        loadAnimationSet(1);
                        loadAnimationSet(2);
                        loadAnimationSet(3);
                        for (int i = 5; i < 19; i++) {
                            loadAnimationSet(i);
                        }
                        loadAnimationSet(21);
                        loadAnimationSet(22);
                        spawnUnitsForNode(stageId);
                        break;
                    case 12:
                        loadSceneImages();
                        break;
                    case 25:
                        for (int i = 5; i <= 13; i++) {
                        }
                        break;
                    case 35:
                        spriteSheets[3] = spriteSheets[6];
                        spriteSheets[14][0] = new Image[1][1];
                        spriteSheets[14][0][0][0] = spriteSheets[19][0][0][0];
                        break;
                    case 46:
                        setViewBounds(0, viewH, viewW, 0);
                        // A listed stage gets one actor whose widths come from
                        // statTableC[flags[106]], at column maxHealth, or maxHealth + 5 for stages
                        // 75 and 91. A listed stage with a non-zero enemyStats entry while
                        // flags[106] <= 0 gets no actors.
                        flags[6] = (short) indexOfByte(stageId, lookupTable);
                        if (flags[6] < 0) {
                            actors = new GameScreen[spawnTable[stageId].length];
                            if (spawnTable[stageId].length > 0) {
                                for (int i = 0; i < actors.length; i++) {
                                    // An unlisted stage spawns every spawnTable row, with
                                    // positions given in tiles. The spawn y here gets +20 pixels,
                                    // where mode 22 adds tileH.
                                    actors[i] = (GameScreen) createUnit(spawnTable[stageId][i][0], spawnTable[stageId][i][2] * tileW, spawnTable[stageId][i][3] * tileH+20, (byte) spawnTable[stageId][i][1], spawnTable[stageId][i][4] * tileW, spawnTable[stageId][i][5] * tileH, spawnTable[stageId][i][6] * tileW, spawnTable[stageId][i][7] * tileH);
                                }
                                cachedTiles = null;
                            }
                        } else if (enemyStats[flags[6] * stride] != 0 && flags[106] <= 0) {
                            actors = new GameScreen[0];
                        } else{
                            if (!(stageId == 75 || stageId == 91)) {
                                flags[92] = 0;
                            } else {
                                flags[92] = 1;
                            }
                            actors = new GameScreen[1];
                            actors[0] = (GameScreen) createUnit(spawnTable[stageId][0][0], spawnTable[stageId][0][2] * tileW, spawnTable[stageId][0][3] * tileH, (byte) spawnTable[stageId][0][1], spawnTable[stageId][0][4] * tileW, spawnTable[stageId][0][5] * tileH, spawnTable[stageId][0][6] * tileW, spawnTable[stageId][0][7] * tileH);
                            actors[0].widths[0] = actors[0].widths[1] = GameData.statTableC[flags[106]][actors[0].maxHealth + flags[92] * 5];
                        }
                        cameraPos = computeCameraTarget(player);
                        break;
                }
                // Finishing the load unpauses, resets the counter in flags[114] and switches to
                // mode 7.
                if (inventory[2] > inventory[3]) {
                    paused = false;
                    inventory[2] = 0;
                    flags[114] = 0;
                    setAnimation(commands, 7);
                    updateAction();
                }
                collectGarbage();
                break;
            case 4:
                inventory[5] = 4;
                // inventory[4] cycles 0, 1, 2, 3.
                if (++inventory[4] >= inventory[5]) {
                    inventory[4] = 0;
                }
                break;
            case 7:
                // Mode 7 counts calls in flags[114] while actors[0] has widths[0] > 0. flags[116]
                // must be 0 here, so a result is stored only once.
                if (flags[6] >= 0 && flags[106] > 0 && flags[116] == 0 && actors.length > 0 && actors[0] != null) {
                    if (actors[0].widths[0] > 0) {
                        flags[114]++;
                    } else {
                        // The record is kept in flags[107 + maxHealth - 14]; maxHealth 15, for
                        // example, uses flags[108]. A stored value of 12 or less is replaced
                        // outright. Otherwise only a smaller count replaces it, and flags[116] = 3
                        // marks that no new record was set.
                        if (flags[107 + actors[0].maxHealth - 14] <= 12) {
                            flags[107 + actors[0].maxHealth - 14] = flags[114];
                            flags[116] = 1;
                            flags[117] = 1;
                        } else if (flags[114] < flags[107 + actors[0].maxHealth - 14]) {
                            flags[107 + actors[0].maxHealth - 14] = flags[114];
                            flags[116] = 1;
                            flags[117] = 1;
                        } else {
                            flags[116] = 3;
                            flags[117] = 1;
                        }
                    }
                }
                break;
            case 13:
                inventory[2]++;
                // Mode 13 runs ten steps. Steps 2-5 load sets 23-27, 19 and 20.
                inventory[3]=10;
                switch(inventory[2]){
                    case 2:
                        loadAnimationSet(23);
                        loadAnimationSet(24);
                        break;
                    case 3:
                        loadAnimationSet(25);
                        loadAnimationSet(26);
                        break;
                    case 4:
                        loadAnimationSet(27);
                        loadAnimationSet(19);
                        break;
                    case 5:
                        loadAnimationSet(20);
                        loadRoleImages();
                        break;
                    case 9:
                        loadSounds();
                        display.setMode(1);
                        inventory[0]++;
                        break;
                    case 10:
                        activeUnit=new Actor();
                        activeUnit.x=120;
                        activeUnit.y=140;
                        activeUnit.maxHealth=23;
                        Actor.setState(activeUnit,(byte)0);
                        // Step 10 is the last one, so the check below switches commands again, to
                        // 21, in the same call.
                        setAnimation(commands,16);
                        flags[95]= (short) 0;
                        flags[91]=0;
                        break;
                }
                if(inventory[2]>=inventory[3]){
                    inventory[2]=0;
                    setAnimation(commands,21);
                }
                break;
            case 22:
                // Mode 22 waits while boxWidth is non-zero, then runs two steps. Step 1 switches
                // the stage, and step 2 places the player at countBuffer and spawns.
                if(boxWidth==0){
                    inventory[3]=2;
                    inventory[2]++;
                    switch(inventory[2]){
                        case 1:
                            stageId = nextStage;
                            flags[125]=0;
                            spawnUnitsForNode(stageId);
                            visited[stageId]=1;
                            group = offsetTable[stageId * 3];
                            flags[99]=0;
                            flags[97]=0;
                            cursorY=this.phase;
                            flags[116]=0;
                            this.phase=getGroup((byte) group);
                            menuIndex=getCategory(stageId);
                            prevPhase=this.phase;
                            flags[6]=(short)indexOfByte(stageId,lookupTable);
                            if(flags[6]>=0) {
                                // The condition here matches the one used at step 2 below. For a
                                // listed stage that gets no actor, flags[7] keeps its previous
                                // value.
                                if((flags[106]==0&&enemyStats[flags[6]*stride]==0)||(flags[106]>0&&stageId!=49)){
                                    flags[7]=1;
                                    flags[60]=1;
                                }
                            }else{
                                flags[7]=0;
                                flags[60]=1;
                            }
                            loadMap(group);
                            scoreHistory = new long[4];
                            if(group==3||group==22) clearBlockedTiles(stageId);
                            if(stageId==49){
                                backgroundTiles[0][1][12]=696;
                                backgroundTiles[0][2][12]=696;
                                backgroundTiles[0][3][12]=696;
                            }
                            // Entering one of phases 0-3 from a different phase while flags[118 +
                            // phase] is still 0 sets flags[23] to 6 and animId to 3 + phase. This
                            // happens only once per phase.
                            if(cursorY!=this.phase&&cursorY<4&&this.phase<4&&flags[118+this.phase]==0){
                                flags[23]=6;
                                animId=3+this.phase;
                                flags[118+this.phase]=1;
                            }
                            break;
                        case 2:
                            setViewBounds(0, viewH, viewW, 0);
                            Actor.setPosition(player, countBuffer[0],countBuffer[1], 0);
                            player.hotspots[1]=player.hotspots[0];
                            if (flags[6] < 0) {
                                actors = new GameScreen[spawnTable[stageId].length];
                                if (spawnTable[stageId].length > 0) {
                                    for (int i = 0; i < actors.length; i++) {
                                        actors[i] = (GameScreen) createUnit(spawnTable[stageId][i][0], spawnTable[stageId][i][2] * tileW, spawnTable[stageId][i][3] * tileH+tileH, (byte) spawnTable[stageId][i][1], spawnTable[stageId][i][4] * tileW, spawnTable[stageId][i][5] * tileH, spawnTable[stageId][i][6] * tileW, spawnTable[stageId][i][7] * tileH);
                                    }
                                    cachedTiles = null;
                                }
                            } else if (flags[106] == 0 && enemyStats[flags[6] * stride] == 0 || flags[106] > 0 && stageId != 49) {
                                if (!(stageId == 75 || stageId == 91)) {
                                    flags[92] = 0;
                                } else {
                                    flags[92] = 1;
                                }
                                actors = new GameScreen[1];
                                actors[0] = (GameScreen) createUnit(spawnTable[stageId][0][0], spawnTable[stageId][0][2] * tileW, spawnTable[stageId][0][3] * tileH, (byte) spawnTable[stageId][0][1], spawnTable[stageId][0][4] * tileW, spawnTable[stageId][0][5] * tileH, spawnTable[stageId][0][6] * tileW, spawnTable[stageId][0][7] * tileH);
                                actors[0].widths[0] = actors[0].widths[1] = GameData.statTableC[flags[106]][actors[0].maxHealth + flags[92] * 5];
                            } else {
                                actors = new GameScreen[0];
                            }
                            cameraPos = computeCameraTarget(player);
                            break;
                    }
                    if(inventory[2]>=inventory[3]){
                        setAction(player, 2, true);
                        paused=false;
                        inventory[2]=0;
                        flags[114]=0;
                        setAnimation(commands,7);
                        // hideCurrentSlot runs only when the stage switch changed the phase.
                        if(cursorY!=this.phase) hideCurrentSlot();
                        updateAction();
                    }
                }
                break;
            case 30:
                inventory[0]++;
                inventory[1]=45;
                if(inventory[0]>=inventory[1]){
                    inventory[0]=0;
                    // Mode 30 waits 45 calls, then records itself in commands[1] and returns to
                    // mode 1.
                    commands[1]=commands[0];
                    commands[0]=1;
                }
                break;
        }
        renderer.setIndexBuffer(inventory);
    }

}
