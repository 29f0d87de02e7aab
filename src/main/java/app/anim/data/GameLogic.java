package app.anim.data;

import com.nokia.mid.ui.DirectGraphics;
import java.util.Random;
import javax.microedition.lcdui.Image;
import gfx.SpriteDrawer;
import storage.SaveFile;
import com.nokia.mid.ui.DirectUtils;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;

/**
 * Holds the game's shared state and lookup tables. Field initializers run after the BaseCanvas
 * constructor and before the body of the GameLogic constructor, so app is still null while they
 * run.
 */
public class GameLogic extends BaseCanvas implements GameData {
    public Random random = new Random();
    public TileRenderer app;
    public Image[] cachedImages = new Image[10];
    public int mode = 0;
    public int subMode = 0;
    public int cursorX = 0;
    public int cursorY = 0;
    public Actor activeUnit = null;
    /**
     * Only the outer array of 54 is allocated here. Every row stays null until it is assigned, so
     * indexing a row before it is loaded throws NullPointerException.
     */
    public byte[][] mapData = new byte[54][];
    public FrameHandler sound = new FrameHandler();
    public Object[] objects = new Object[9];
    /** The five tables of each sprite set: modules, frames (parts), actions (animations), body boxes and attack boxes. */
    public short[][][] moduleData = new short[28][][];
    public short[][][][] frameParts = new short[28][][][];
    public short[][][][] animSequences = new short[28][][][];
    public short[][][] collisionData = new short[28][][];
    public short[][][] hitBoxes = new short[28][][];
    int tintRed = 21;
    int floorTileCount = 36;
    int doorTileCount = 71;
    int introFade = 1;
    int outroFade = 1;
    private int[][] gridCells = new int[2][2];
    public int[] inventory = new int[20];
    public short[] progressFlags = new short[130];
    /**
     * Each row reads as value pairs, 36 and 12 values long. The first value of each pair is 0 or
     * 2, and every 2 is followed by -1.
     */
    public short[][] menuLayouts = {{2, -1, 2, -1, 0, 38, 0, 56, 0, 60, 0, 52, 0, 53, 0, 49, 2, -1, 2, -1, 2, -1, 2, -1, 2, -1,
            2, -1, 2, -1, 2, -1, 0, 50, 2, -1}, {2, -1, 2, -1, 2, -1, 2, -1, 2, -1, 0, 54}};
    public boolean musicOn = false;
    public int phase = 0;
    /**
     * One row per quest: its stage, 1 once it is done, then zero, one or two groups of three
     * (frame, x, y) for the player's animation slots 6 and 7, giving lengths 2, 5 or 8. Keep that
     * shape when adding entries.
     */
    public int[][] quests = {{-1, 1}, {0, 0, 10, -20, 32, 11, 20, 32}, {-1, 0, 11, 10, 32}, {1, 0, 5, 0, 64},
            {1, 0, 2, 0, 64}, {2, 0, 1, -16, 48, 3, 16, 48}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {11, 0, 8, 0, 8},
            {11, 0, 10, -20, 32, 11, 20, 32}, {28, 0, 13, 0, 70}, {25, 0, 7, 0, 64}, {66, 0, 14, 0, 70},
            {49, 0, 9, 0, 64}};
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Each entry starts with a two-value row, followed by zero or more rows of 12 or 14 values.
     * Entry 35 has no rows at all, so any reader must check its length before indexing row 0.
     */
    public int[][][] tileLayouts = {{{0, 0}}, {{1, 0}, {1, 0, 1, 0, 0, 2, 0, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 0, 1, 0, 1, 1, 0, 130, 240, 24, 1, 17}}, {{1, 0}, {1, 12, 1, 1, 0, 1, 0, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 12, 1, 1, 1, 1, 0, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 12, 1, 1, 2, 1, 0, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 12, 1, 1, 3, 1, 0, 130, 240, 24, 1, 17}}, {{1, 0}, {1, 0, 1, 2, 4, 1, 0, 130, 240, 24, 1, 17}},
            {{2, 0}, {1, 0, 2, 1, 0, 1, 0, 130, 240, 24, 1, 20}}, {{2, 0}, {1, 0, 2, 2, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 3, 0, 1, 0, 130, 240, 24, 1, 20}}, {{2, 0}, {1, 0, 2, 4, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 5, 0, 1, 0, 130, 240, 24, 1, 20}}, {{2, 0}, {1, 0, 2, 6, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 7, 0, 1, 0, 130, 240, 24, 1, 20}}, {{2, 0}, {1, 0, 2, 8, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 9, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 30}, {1, 0, 2, 10, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 32}, {1, 0, 2, 11, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 20}, {1, 0, 2, 12, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 21}, {1, 0, 2, 13, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 14, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 15, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 16, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 17, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 26}, {1, 0, 2, 18, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 19, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 28}, {1, 0, 2, 20, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 29}, {1, 0, 2, 21, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{2, 0}, {1, 0, 2, 22, 0, 1, 0, 130, 240, 24, 1, 20}},
            {{3, 18}, {1, 2, 1, 3, 4, -1, 6, 6, 100, 0, 0, 0, -1, 0}, {1, 1, 18, 2, 0, -1, 6, 6, 0, 0, 0, 1, 11, 0}},
            {{3, 19}, {1, 2, 1, 6, 0, -1, 6, 6, 0, 0, 0, 0, -1, 0}},
            {{3, 0}, {1, 2, 1, 3, 0, -1, 6, 6, 0, 0, 0, 0, -1, 0}, {1, 1, 18, 2, 0, -1, 6, 6, 0, 0, 0, 1, 19, 0}},
            {{1, 0}, {1, 0, 1, 5, 1, 1, 40, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 0, 1, 6, 0, 1, 40, 130, 240, 24, 1, 17}}, new int[0][],
            {{1, 0}, {1, 0, 1, 6, 1, 1, 40, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 0, 1, 6, 2, 1, 40, 130, 240, 24, 1, 17}},
            {{1, 0}, {1, 0, 1, 6, 3, 1, 40, 130, 240, 24, 1, 17}}, {{1, 0}, {1, 0, 1, 7, 4, 1, 0, 130, 240, 24, 1, 17}}};
    public int maxMoves = 20;
    public int movesLeft = 0;
    public int[][] spriteIndex = new int[1][];
    public byte[] lookupTable = {11, 25, 28, 49, 66, 75, 91};
    /**
     * Holds 77 values, exactly seven blocks of stride (7 × 11 = 77). Keep the length a multiple of
     * stride when adding or removing values.
     */
    public short[] unitStats = {0, 17, 250, 48, 2, 9, 10, 1100, 32, 27, 150, 0, 16, 250, 48, 2, 11, 12, 4500, 60, 120, 400, 0,
            14, 80, 64, 1, 13, 14, 1500, 46, 97, 250, 0, 18, 80, 32, 1, 17, 21, 10000, 130, 280, 1000, 0, 15, 80, 64, 1,
            15, 16, 1600, 42, 150, 400, 0, 14, 80, 64, 1, 22, 23, 7000, 70, 193, 900, 0, 18, 80, 32, 1, 24, 25, 1, 130,
            280, 0};
    public byte stride = 11;
    public int[] tallies = new int[4];
    public int boxCount = 0;
    public int[][] matrix = new int[4][4];
    public byte[][][] slotData = new byte[4][4][3];
    public boolean[] enabled = new boolean[20];
    int screenHeight;
    int screenWidth;
    /** The room group (offsetTable[stageId * 3]): 50 shop, 51 save room. */
    int group;
    int nextStage;
    int prevPhase;
    /** Collision code of each tile id, per tileset. */
    short[][][] tileFlags = new short[6][1][128];
    short[][][] layerTable;
    /** Tile regions {image, x, y, width, height} of each tileset, by tile id. */
    short[][][] layerDepths = new short[6][0][];
    short[][] spawnTable = menuLayouts;
    /** Enemies of each room: kind, facing, x, y, home x, y, width, height (tiles). */
    short[][][] enemySpawns = new short[93][0][];
    final int tileSize = 20;
    DirectGraphics directGraphics;
    public TileRenderer renderer;
    public GameScreen[] screens;
    int[][] actorHitboxes;
    int[][][][] spawnGroups;
    Actor[] doors;
    int[][] links;
    int[][] rowCounts;
    Actor[] actorObjects;
    public byte[] slotCodes;
    public byte[] commands;
    public byte[] codeTable;
    public byte[] floorIds;
    public byte[] cellTypes;
    public byte[] dialogText;
    public byte[] menuIds;
    public byte[] tileLayer;
    public short[] counts;
    public byte[] backdropData;
    public short[] counters;
    public byte[] lanes;
    public byte[] gateIds;
    public byte[][] board;
    public byte actionCode;
    public byte noneTileId;
    public byte[] bombIds;
    public byte[][] levelTiles;
    public byte[] itemList;
    public byte[] monsterIds;
    public byte[] extras;
    public byte[] tileData;
    public byte[] enemyDefeated;
    public byte[] classIds;
    short[][][] animInfo;
    short[][] blockData;
    short[][] cornerSprites;
    short[][][] tileCache;
    short[][][] animFrames;
    protected int[][] actorTable;
    private byte[][] digits;
    /**
     * These statics are shared by every GameLogic instance, so assigning one from any instance
     * changes what all the others see.
     */
    protected static int[][] sizeTable;
    public int[] countBuffer;
    protected static int[][][] tileModels;
    protected static int[] screenSize = new int[2];
    protected static int[] cameraBounds = new int[4];
    protected static Image[][] itemImages = new Image[6][];
    protected static Image[][][] effectImages = new Image[9][][];
    protected static Image[][][] animImages = new Image[9][][];
    protected static Image[][][] bigImages = new Image[9][][];
    protected static Image[][] iconImages = new Image[6][];
    private short[] placements;
    private byte[] placementFlags;
    public final short viewWidth;
    public final short viewHeight;
    private short[][] anchors;
    private byte[] frameMask;
    protected Image[][][][] spriteSheets;
    protected Image[][][][] tileImages;
    protected Image[] overlayImages;
    public int stageId;
    public boolean paused;
    boolean needsRefresh;
    public boolean gameOver;
    int lastEvent;
    public long timeA;
    public long timeB;
    public long timeC;
    public long timeD;
    public long bonusA;
    public long bonusB;
    public long bonusC;
    public long bonusD;
    public long[] timestamps;
    public boolean chapterComplete;
    int difficulty;
    String[] saveNames;
    public int activeSlot;
    int[][] grid;
    public int[] eventArgs;

    public GameLogic(TileRenderer app) {
        // viewWidth and viewHeight are final, so each must be assigned exactly once
        // in this constructor or the class will not compile.
        screenHeight = 60;
        // Two groups. Each entry is a one-value header followed by one or more four-value records,
        // which is the shape countSegments relies on.
        spawnGroups = new int[][][][]{{{{0}, {11, 5, 22, 0}}, {{3}, {16, 12, 44, 0}}, {{6}, {19, 3, 10, 0}},
                {{7}, {7, 8, 47, 0}}, {{12}, {30, 4, 51, 0}}, {{16}, {3, 16, 12, 0}, {5, 7, 69, 0}},
                {{31}, {29, 12, 44, 0}}, {{39}, {8, 22, 44, 0}}, {{43}, {4, 11, 26, 0}}, {{48}, {4, 11, 14, 0}},
                {{50}, {7, 16, 18, 0}}, {{67}, {8, 18, 13, 0}}, {{69}, {5, 22, 15, 0}}, {{70}, {27, 8, 52, 0}},
                {{58}, {5, 3, 11, 0}}, {{63}, {29, 2, 48, 0}}, {{20}, {3, 8, 25, 0}}, {{26}, {7, 5, 44, 0}},
                {{81}, {4, 4, 19, 0}}, {{83}, {6, 32, 44, 0}}, {{84}, {4, 25, 44, 0}}, {{86}, {40, 6, 21, 0}},
                {{87}, {13, 12, 44, 0}}},
                {{{0}, {18, 3, 37, 0}}, {{12}, {30, 4, 27, 0}},
                {{6}, {3, 3, 29, 0}, {8, 3, 31, 0}, {12, 3, 30, 0}, {15, 3, 32, 0}}, {{70}, {27, 8, 28, 0}}}};
        slotCodes = new byte[2];
        commands = new byte[]{30, 30};
        codeTable = new byte[]{0, 6, 2, 3, 7};
        floorIds = new byte[]{19, 6, 2, 16};
        cellTypes = new byte[]{12, 13, 15, 14};
        dialogText = new byte[]{0, 1, 5, 2, 6, 3, 4, 7, 8};
        menuIds = new byte[]{20, 21, 24};
        tileLayer = new byte[]{22, 23};
        counts = new short[]{1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
        backdropData = new byte[14];
        counters = new short[70];
        lanes = new byte[]{0, 2};
        gateIds = new byte[]{1, 3, 4, 2};
        board = new byte[][]{{-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1},
                {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}, {-1, -1, -1, -1}};
        actionCode = -1;
        noneTileId = -1;
        bombIds = new byte[]{5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
        levelTiles = new byte[][]{{0, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26},
                {0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 63,
                64, 65, 66}};
        itemList = new byte[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
        monsterIds = new byte[]{59, 58, 60, 56, 57, 62, 67, 68, 46, 47, 48, 49, 50, 51, 52, 53, 54, 69};
        extras = new byte[]{33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43};
        tileData = new byte[]{25, 26, 27, 28, 29, 30, 31, 32};
        enemyDefeated = new byte[14];
        classIds = new byte[]{0, 0, 0, 7, 8};
        tileCache = new short[6][][];
        animFrames = new short[6][][];
        // Each row steps by 3 from its first value, and its ninth value repeats its fourth (23, 47
        // and 71).
        digits = new byte[][]{{14, 17, 20, 23, 26, 29, 32, 35, 23}, {38, 41, 44, 47, 50, 53, 56, 59, 47},
                {62, 65, 68, 71, 74, 77, 80, 83, 71}};
        countBuffer = new int[2];
        placements = new short[]{10, 5, 3, 11, 8, 3, 0, 11, 3, 7, 11, 1, 51, 10, 1, 5, 13, 1, 6, 15, 1, 5, 18, 1, 4, 20, 1, 51,
                21, 1, 8, 22, 1, 6, 24, 2, 12, 26, 2, 1, 21, 4, 27, 10, 10, 25, 9, 10, 27, 8, 9, 3, 7, 8, 9, 5, 7, 3, 4,
                8, 10, 1, 9, 50, 3, 8, 5, 3, 7, 3, 2, 6, 51, 3, 6, 6, 4, 6, 2, 6, 6, 3, 7, 6, 31, 9, 9, 13, 22, 4, 21,
                23, 4, 24, 25, 4, 13, 24, 5, 17, 23, 5, 20, 21, 7, 14, 20, 6, 23, 28, 4, 22, 31, 4, 13, 33, 4, 18, 34,
                4, 13, 35, 8, 19, 36, 8, 13, 35, 13, 22, 33, 11, 23, 30, 12, 15, 29, 11, 50, 28, 12, 20, 27, 11, 22, 25,
                10, 21, 27, 10, 16, 29, 8, 51, 30, 8, 23, 31, 8, 36, 17, 6, 27, 16, 6, 31, 17, 7, 32, 14, 6, 50, 13, 6,
                25, 13, 7, 28, 12, 7, 51, 11, 9, 50, 11, 10, 30, 11, 11, 35, 12, 13, 51, 18, 12, 29, 19, 10, 34, 20, 12,
                26, 20, 9, 30, 19, 7, 33, 22, 13, 35, 24, 14, 50, 24, 13, 45, 32, 13, 51, 32, 14, 37, 31, 13, 42, 29,
                14, 41, 28, 14, 46, 29, 17, 50, 32, 17, 45, 25, 17, 47, 22, 17, 48, 18, 18, 46, 25, 18, 39, 28, 18, 40,
                27, 20, 51, 26, 20, 49, 28, 22, 44, 25, 22, 51, 25, 24, 50, 23, 23, 38, 24, 23, 43, 22, 24, 50, 17, 1};
        // one flag per (x, y, type) triple
        placementFlags = new byte[placements.length / 3];
        viewWidth = 240;
        screenWidth = viewWidth;
        viewHeight = 260;
        // Every entry is a whole number of three-value groups, from 3 to 12 values long.
        anchors = new short[][]{{2, 0, 8}, {0, 0, 4, 2, 0, 8}, {0, 0, 6}, {0, 1, 1, 0, 0, 4, 1, 0, 8}, {0, 0, 8},
                {0, 0, 4, 1, 0, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 12, 0, 3, 8}, {0, 0, 12},
                {0, 0, 4, 1, 1, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 4}, {0, 0, 12}, {0, 0, 12, 0, 1, 8}, {0, 0, 12},
                {0, 0, 12, 0, 1, 8}, {0, 0, 4, 0, 1, 8}, {0, 0, 4, 1, 0, 8, 0, 1, 4, 1, 1, 8}, {0, 0, 12, 0, 1, 4},
                {2, 0, 8}, {0, 0, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 8, 0, 1, 8}, {0, 0, 12}, {0, 0, 4, 1, 0, 8},
                {0, 0, 12}, {0, 0, 4, 0, 1, 4}, {0, 0, 4, 1, 0, 8}, {0, 0, 12}, {0, 0, 5, 1, 0, 8},
                {0, 0, 4, 2, 0, 8, 0, 1, 4}, {0, 0, 12}, {0, 0, 10, 0, 2, 4}, {0, 0, 4, 1, 0, 8}, {0, 0, 4, 0, 1, 8},
                {0, 0, 4, 2, 0, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 12}, {0, 0, 4, 0, 4, 12}, {0, 0, 12}, {0, 0, 4, 0, 5, 4},
                {0, 0, 12}, {0, 1, 4}, {0, 0, 4, 2, 0, 8}, {0, 0, 4, 0, 1, 12}, {0, 0, 8}, {0, 0, 4, 1, 0, 8},
                {1, 0, 8, 1, 1, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 8, 0, 2, 4}, {0, 0, 12}, {0, 0, 4, 2, 0, 8},
                {0, 0, 4, 2, 0, 8}, {0, 0, 12, 0, 1, 8}, {0, 0, 4, 1, 0, 8}, {0, 0, 4, 1, 0, 8, 0, 1, 4}, {0, 0, 8},
                {0, 0, 12}, {0, 0, 8, 0, 2, 4}, {0, 0, 12}, {0, 0, 4}, {0, 0, 4, 0, 2, 8}, {0, 0, 4}, {0, 0, 8},
                {0, 0, 8, 0, 2, 12}, {0, 0, 4, 1, 1, 8}, {0, 0, 4, 0, 1, 4}, {0, 0, 4, 0, 2, 8},
                {0, 0, 4, 1, 0, 8, 1, 1, 8}, {0, 0, 4}, {0, 0, 4}, {0, 0, 4, 2, 0, 8}, {0, 0, 4}, {0, 0, 8, 0, 1, 12},
                {0, 0, 4, 1, 0, 8}, {0, 0, 8, 0, 3, 12}, {0, 0, 4, 2, 0, 8}, {0, 0, 4}, {0, 0, 4, 2, 0, 8},
                {0, 1, 4, 2, 0, 8, 2, 1, 8}, {3, 0, 8}, {0, 0, 4, 2, 0, 8}, {0, 0, 4, 0, 2, 4}, {0, 0, 12, 0, 2, 12},
                {0, 0, 8}, {0, 0, 4}, {1, 0, 8, 0, 1, 4}, {0, 0, 4}, {0, 0, 8}, {0, 0, 12, 0, 1, 12}, {1, 0, 8},
                {0, 0, 12}};
        frameMask = new byte[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 4, 2, 1, 2, 1, 2, 2, 2, 2, 2, 2, 3, 1, 3, 1, 3, 1, 1, 1, 1, 2, 1, 2,
                1, 3, 1, 3, 1, 5, 1, 6, 2, 1, 2, 1, 2, 2, 3, 1, 3, 2, 1, 1, 1, 2, 1, 2, 1, 3, 1, 3, 1, 3, 2, 1, 2, 2, 2,
                2, 2, 2, 3, 1, 3, 1, 1, 2, 1, 2, 1, 3, 1, 3, 1, 4, 2, 1, 2, 1, 2, 2, 3, 1, 3, 1, 3, 2, 4, 1, 4, 1, 1, 1,
                1, 1, 0, 0, 0, 0};
        // Tile t of a tileset is the 20 x 20 region at column t % 16, row t / 16 of its 320 x 320 image.
        for (int set = 0; set < layerDepths.length; set++) {
            layerDepths[set] = new short[256][];
            for (int t = 0; t < 256; t++) {
                layerDepths[set][t] = new short[]{0, (short) (t % 16 * 20), (short) (t / 16 * 20), 20, 20};
            }
        }
        // Each boss room (two cells wide) holds its boss (the type of its unitStats record) on the floor of its right cell, facing left, at home in the bottom cell row.
        for (int i = 0; i < lookupTable.length; i++) {
            enemySpawns[lookupTable[i]] = new short[][]{{unitStats[i * stride + 1], 2, 16, 1, 0, 0, 24, 13}};
        }
        // Room 0 (map 10, 36 tiles wide) holds a swooper (type 6) left and a shooter (type 10) right of the hero, facing him.
        enemySpawns[0] = new short[][]{{6, 2, 12, 0, 0, 0, 36, 13}, {10, 2, 24, 0, 0, 0, 36, 13}};
        // Room 1 (map 11, 36 tiles wide, right of room 0) holds a swooper and one enemy of each other type from x 200 to 700, facing left; the swooper and type 8 one tile up, as they see the hero only below them.
        enemySpawns[1] = new short[][]{{6, 2, 10, 1, 0, 0, 36, 13}, {7, 2, 14, 0, 0, 0, 36, 13}, {8, 2, 18, 1, 0, 0, 36, 13}, {9, 2, 22, 0, 0, 0, 36, 13}, {12, 2, 26, 0, 0, 0, 36, 13}, {13, 2, 30, 0, 0, 0, 36, 13}, {11, 2, 33, 0, 0, 0, 36, 13}, {5, 2, 35, 0, 0, 0, 36, 13}};
        spriteSheets = new Image[28][][][];
        tileImages = new Image[10][][][];
        overlayImages = new Image[3];
        stageId = 0;
        paused = false;
        needsRefresh = true;
        gameOver = false;
        lastEvent = 0;
        timeA = 0L;
        timeB = 0L;
        timeC = 0L;
        timeD = 0L;
        bonusA = 0L;
        bonusB = 0L;
        bonusC = 0L;
        bonusD = 0L;
        chapterComplete = false;
        difficulty = 14;
        saveNames = new String[]{"save_a", "save_b"};
        activeSlot = 0;
        grid = new int[2][3];
        eventArgs = new int[18];
        actionState = slotCodes;
        menuTypes = menuIds;
        offsetTable = placements;
        visited = placementFlags;
        blobs = saveNames;
        portalIds = lanes;
        cellData = spawnGroups;
        seenFlags = counters;
        layerImages = spriteSheets;
        entryHistory = grid;
        bounds = digits;
        for (int n = 0; n < 28; n++) {
            moduleData[n] = collisionData[n] = hitBoxes[n] = new short[0][];
            frameParts[n] = animSequences[n] = new short[0][][];
        }
        // Assigned last. Nothing earlier in this constructor reads app.
        this.app = app;
        renderer = app;
    }

    public void update() {
        updateState();
        updateStage();
    }

    // Counts the entries of a spawn group, not counting each entry's leading header.
    private int countSegments(int group) {
        // Only groups 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
        int total = 0;
        for (int k = 0; k < spawnGroups[group].length; k++) {
            // Subtracting 1 drops the header. For group 1 the entry lengths are 2, 2, 5 and 2, so
            // the total is 1 + 1 + 4 + 1 = 7.
            total += spawnGroups[group][k].length - 1;
        }
        return total;
    }
    public int areaIndex = 0;
    public short[] flags = new short[130];
    public int activeSlot2 = 0;
    public int animId = 0;
    public int[] animFrames2 = new int[4];
    public byte[] menuTypes;
    public byte[] itemIds;
    public byte[] actionTypes;
    public byte[] gridTiles;
    public short[] itemCounts;
    public short[] frameCounts;
    public byte[][] tileOps;
    public byte[] mapMarkers;
    public int[] cameraPos;
    private short[] offsetTable;
    private byte[] visited;
    protected Image[][][][] images;

    public void render() {
        byte[] selectedItems = null;
        switch (commands[0]) {
            case -1:
                renderer.stop();
                break;
            case 1:
                loadBanners();
                break;
            case 2:
            case 13:
                renderer.setBounds(986895, 16711680, inventory[2], inventory[3]);
                break;
            case 4:
                switch (actionState[0]) {
                    case 0:
                        renderer.drawMapFrame(activeUnit, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, 0, 0, 0, 0, 240, 320);
                        // activeSlot and animFrames2[activeSlot] must both be 0 to 3 to fit the 4
                        // x 4 slotData.
                        renderer.loadAnimationSet(spriteSheets, codeTable, slotData[activeSlot][animFrames2[activeSlot]], 23, moduleData);
                        break;
                    case 2:
                        renderer.drawLayerByHandler(spriteSheets[24], null, sound, slotData[activeSlot][animFrames2[activeSlot]][0], moduleData[24]);
                        break;
                    case 3:
                        renderer.drawFrameGrid(spriteSheets, moduleData, flags[122], flags[123], slotData[activeSlot][animFrames2[activeSlot]][0]);
                        break;
                    case 4:
                        renderer.drawLayer(spriteSheets[24], null, sound, slotData[activeSlot][animFrames2[activeSlot]][0], moduleData[24]);
                        break;
                    case 14:
                        renderer.drawTileMap(spriteSheets[24], board, cellTypes, slotData[activeSlot][animFrames2[activeSlot]], player, moduleData[24]);
                        // The list for the active slot's menu type is drawn after the item menu,
                        // so it appears on top.
                        switch (cellTypes[activeSlot]) {
                            case 12:
                                renderer.drawMappedTiles(spriteSheets[24], board, dialogText, slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], player.direction, counts, moduleData[24]);
                                break;
                            case 13:
                                renderer.drawItemMenu(spriteSheets[24], spriteSheets[19], levelTiles[flags[106]], slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], player.direction, counters, player.tiles,
                                        moduleData[24]);
                                break;
                            case 14:
                                renderer.drawBlendedScene(spriteSheets[24], spriteSheets[19], monsterIds, slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], player.direction, counters, player.tiles, moduleData[24]);
                                break;
                            case 15:
                                renderer.drawScene(spriteSheets[24], bombIds, slotData[activeSlot][animFrames2[activeSlot]], flags[0], flags[1], enemyDefeated, spriteSheets, moduleData, frameParts, animSequences, collisionData, cameraPos[0] + flags[18],
                                        cameraPos[1] + flags[19]);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 15:
                        renderer.drawOverlay(spriteSheets[24], spriteSheets[19], board, selectedItems, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, counters, moduleData[24]);
                        switch (menuIds[activeSlot]) {
                            case 20:
                                // Sub-entries 0 and 1 both list itemIds, and 2 lists itemList. Any
                                // other value leaves the list null.
                                switch (animFrames2[activeSlot]) {
                                    case 0:
                                        selectedItems = dialogText;
                                        break;
                                    case 1:
                                        selectedItems = dialogText;
                                        break;
                                    case 2:
                                        selectedItems = itemList;
                                        break;
                                    default:
                                        break;
                                }
                                renderer.drawEnchantMenu(spriteSheets[24], spriteSheets[19], board, selectedItems, dialogText, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, counts, counters, player.tiles,
                                        moduleData[24]);
                                break;
                            case 21:
                                renderer.drawLayeredScene(spriteSheets[24], spriteSheets[19], board, extras, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, counters, player.tiles, moduleData[24]);
                                break;
                            case 24:
                                renderer.drawDoubleOverlay(spriteSheets[24], spriteSheets[19], board, tileData, slotData[activeSlot], flags[0], flags[1], animFrames2[activeSlot], actionCode, counters, player.tiles, moduleData[24]);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 17:
                        // The grid is rebuilt once per request; clearing the flag avoids
                        // rebuilding it every frame.
                        if (needsRefresh) {
                            updateSlots();
                            needsRefresh = false;
                        }
                        renderer.drawSaveMenu(spriteSheets[24], tileLayer, slotData[activeSlot][animFrames2[activeSlot]], moduleData[24], noneTileId, gridCells);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // scrolling story text
                if (flags[69] == 1) {
                    if (flags[68] < 272) {
                        renderer.shiftView(120, 300);
                    }
                    renderer.setClipArea(0, 0, 240, 300);
                    // The story text scrolls while flags[68] stays above minus (line height
                    // flags[67] times line count) minus 260. For example, with flags[67] = 20, 10
                    // lines and a start of 320, the limit is -460 and the scroll lasts (320 + 460)
                    // / 2 = 390 frames.
                    if (flags[68] >= -flags[67] * GameData.texts[2][23][2].length - 260) {
                        // The position moves up 2 pixels per frame inside the argument itself, so
                        // the value drawn is the already moved one.
                        renderer.drawCenteredLines(GameData.texts[2][23][2], flags[68] -= 2, flags[67]);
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
                    updateFrame();
                    renderer.reset();
                    if (animId == 0) {
                        renderer.drawStatusBars(spriteSheets[19], player, moduleData[19]);
                        renderer.drawSprite(spriteSheets[26], areaIndex, 154, 17, moduleData[26]);
                    }
                    if (flags[5] == 3) {
                        // offsetTable holds three entries per stage; entries 1 and 2 are that
                        // stage's screen offsets. For example, offsets 1 and 3 put the hero at
                        // posX + 240 and posY + 960 on the mini map.
                        renderer.drawShortTiles(spriteSheets[24], offsetTable, anchors, visited, frameMask, player.x + offsetTable[stageId * 3 + 1] * 240, player.y + offsetTable[stageId * 3 + 2] * 320, flags[20],
                                flags[21], moduleData[24]);
                    } else if (flags[5] == 4) {
                        // Modes 4 and 6 draw nothing and are cleared to 0 on the first frame they
                        // are seen; only 3 and 5 draw.
                        flags[5] = 0;
                    }
                    if (flags[5] == 5) {
                        renderer.drawTileRows(spriteSheets[24], floorIds, slotData[activeSlot][animFrames2[activeSlot]], moduleData[24]);
                    } else if (flags[5] == 6) {
                        flags[5] = 0;
                    }
                    if (flags[8] == 1) {
                        renderer.fillRegion(flags[9], 0, 0, 0, 240, 320, null);
                        if (flags[9] == 255) {
                            flags[8] = 0;
                            setState(commands, 14);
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
                        renderer.fillRegion(flags[9], 0, 0, 0, 240, 320, null);
                        // The level switch runs only on the frame the fade is fully black.
                        // flags[68] = 320 restarts the next scroll at the bottom of the screen and
                        // flags[117] = 0 restarts the notice timer; resetLevel, loadSlot and
                        // startLevel then run in that order.
                        if (flags[9] == 255) {
                            flags[66] = 0;
                            flags[68] = 320;
                            flags[117] = 0;
                            setState(commands, 15);
                            flags[106] = 1;
                            // flags holds 130 entries, so activeSlot2 must stay below 18 here.
                            flags[112 + activeSlot2] = 1;
                            resetLevel();
                            saveGame(activeSlot2);
                            startLevel();
                        }
                    }
                    if (flags[69] == 0) {
                        updateScene();
                    }
                }
                // Notice modes 1 and 3 are both shown for 25 frames (flags[117] runs 0 to 24). On
                // the next frame the timer resets and mode 2 ends the display.
                if (flags[116] == 1 || flags[116] == 3) {
                    if (flags[117] < 25) {
                        flags[117]++;
                        renderer.drawTileAt(spriteSheets[24], flags[114], 0, moduleData[24], flags[116]);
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
                    renderer.fillRegion(flags[9], 0, 0, 0, 240, 320, null);
                    if (flags[9] == 0) {
                        flags[69] = 0;
                        paused = false;
                    }
                }
                break;
            case 14:
                renderer.paintTiles(spriteSheets[24], moduleData[24]);
                // 255 is a multiple of 17, so this fade reaches 0 in exactly 15 frames.
                if (flags[9] - 17 > 0) {
                    flags[9] -= 17;
                } else {
                    flags[9] = 0;
                }
                renderer.fillRegion(flags[9], 0, 0, 0, 240, 320, null);
                break;
            case 15:
                // pulse each title line in and out, then show the closing lines
                if (flags[49] <= GameData.texts[2][23][0].length - 1 && introFade < 199) {
                    renderer.drawText(GameData.texts[2][23][0][flags[49]], 120, 160, 17, GameData.fonts[0],
                            SpriteDrawer.blendColor(tintRed, floorTileCount, doorTileCount, introFade > 100 ? introFade - 100 : 100 - introFade), 0, 0, 240, 320);
                    introFade += 4;
                    if (introFade >= 199) {
                        introFade = 1;
                        // After the last line, introFade is pinned at 199 so the next frame falls
                        // through to the closing lines.
                        if (flags[49] == GameData.texts[2][23][0].length - 1) {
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
                for (int line = 0; line < GameData.texts[2][23][1].length; line++) {
                    // Closing lines are spaced 22 pixels apart, starting at y = 80.
                    renderer.drawText(GameData.texts[2][23][1][line], 120, 80 + line * 22, 17, GameData.fonts[0],
                            SpriteDrawer.blendColor(tintRed, floorTileCount, doorTileCount, outroFade > 100 ? outroFade - 100 : 100 - outroFade), 0, 0, 240, 320);
                }
                flags[9] = 0;
                renderer.drawText("0 - \u0432\u043e\u0437\u0432\u0440\u0430\u0442", 120, 318, 33, GameData.fonts[0],
                        SpriteDrawer.blendColor(tintRed, floorTileCount, doorTileCount, outroFade > 100 ? outroFade - 100 : 100 - outroFade), 0, 0, 240, 320);
                break;
            case 16:
                // The sequence has three phases in flags[95]. Phase 0 advances only once the scene
                // is ready.
                if (flags[95] == 0) {
                    renderer.fillRegion(255, 320, 0, 0, 240, 320, null);
                    renderer.drawMapFrame(activeUnit, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, 0, 0, 0, 0, 240, 320);
                    if (activeUnit.flipped) {
                        // flags[91] counts 0 to 20: frames 18, 19 and 17 are shown for 5 ticks
                        // each, followed by black.
                        if (flags[91] < 5) {
                            renderer.drawImageRow(spriteSheets[23][0][0][0], 18, moduleData[23], 0, 0, 240, 320);
                        } else if (flags[91] < 10) {
                            renderer.drawImageRow(spriteSheets[23][0][0][0], 19, moduleData[23], 0, 0, 240, 320);
                        } else if (flags[91] < 15) {
                            renderer.drawImageRow(spriteSheets[23][0][0][0], 17, moduleData[23], 0, 0, 240, 320);
                        } else if (flags[91] <= 20) {
                            renderer.fillRegion(255, 0, 0, 0, 240, 320, null);
                        }
                        if (++flags[91] > 20) {
                            // The counter is reset so phase 1 starts its own 0 to 20 count.
                            flags[91] = 0;
                            flags[95] = 1;
                            setAnimation(activeUnit, 1, -1);
                        }
                    }
                } else if (flags[95] == 1) {
                    renderer.fillRegion(255, 0, 0, 0, 240, 320, null);
                    renderer.drawMapFrame(activeUnit, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, 0, 0, 0, 0, 240, 320);
                    // Phase 1 plays the frames in reverse order: black, then 17, 19 and 18.
                    if (flags[91] < 5) {
                        renderer.fillRegion(255, 0, 0, 0, 240, 320, null);
                    } else if (flags[91] < 10) {
                        renderer.drawImageRow(spriteSheets[23][0][0][0], 17, moduleData[23], 0, 0, 240, 320);
                    } else if (flags[91] < 15) {
                        renderer.drawImageRow(spriteSheets[23][0][0][0], 19, moduleData[23], 0, 0, 240, 320);
                    } else if (flags[91] <= 20) {
                        renderer.drawImageRow(spriteSheets[23][0][0][0], 18, moduleData[23], 0, 0, 240, 320);
                    }
                    if (++flags[91] > 20) {
                        flags[95] = 2;
                    }
                } else if (flags[95] == 2) {
                    renderer.fillRegion(255, 0, 0, 0, 240, 320, null);
                    renderer.drawMapFrame(activeUnit, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, 0, 0, 0, 0, 240, 320);
                    if (activeUnit.flipped) {
                        renderer.shiftView(120, 288);
                    }
                }
                // The scene object is updated every frame, in every phase.
                advanceAnimation(activeUnit);
                break;
            case 21:
                renderer.updateCellStates(spriteSheets[24], moduleData[24]);
                break;
            case 30:
                cachedImages[3] = SpriteDrawer.loadImage("/logo/monternet.png");
                cachedImages[4] = SpriteDrawer.loadImage("/logo/slogan.png");
                cachedImages[5] = SpriteDrawer.loadImage("/logo/sinalogo.png");
                // The fade-in is drawn until inventory[0] reaches 25; after that, the logos are
                // drawn whole.
                if (inventory[0] < 25) {
                    renderer.loadImages(cachedImages, inventory);
                    break;
                }
                renderer.loadImageTable(cachedImages, inventory);
                break;
            default:
                break;
        }
    }

    /*
     * The ending resets and starts nothing beyond what saveGame records: a slot marked 1 is loaded
     * as hunter mode from room 0 (updateStage, state 2 step 8).
     */
    private void resetLevel() {
    }

    private void startLevel() {
    }

    public void loadBanners() {
        // Banners 1 and 2 are loaded only while slot 0 is empty.
        if (cachedImages[0] == null) {
            for (int index = 1; index <= 2; index++) {
                cachedImages[index] = SpriteDrawer.loadImage("/s60/0" + index + ".png");
            }
        }
        renderer.setFrameImages(cachedImages, 1);
    }
    public LevelData player;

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
                    hero.direction = classIds[1];
                    hero.stateTimer = 0;
                    hero.damage = 0;
                    hero.subState = 0;
                    hero.frameTimer[1] = 0;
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
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.visible = false;
                    // nextInt() % 20 ranges from -19 to 19, so after abs the value is 20 to 39.
                    enemy.timers[13] = (short) (20 + Math.abs(random.nextInt() % 20));
                    enemy.timers[3] = 25;
                    Actor.setRect(enemy.homeArea, homeX, homeY, homeWidth, homeHeight);
                    enemy.states[0] = false;
                    result = enemy;
                    break;
                }
            case 6:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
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
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_MOVE;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.visible = true;
                    enemy.timers[13] = 10;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.nearRange, -60, 63, 120, 125);
                    Actor.setRect(enemy.midRange, -125, 60, 250, 125);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    result = enemy;
                    break;
                }
            case 8:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_MOVE;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.visible = true;
                    enemy.timers[13] = 10;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.nearRange, -80, enemy.y, 160, 60);
                    Actor.setRect(enemy.midRange, -125, enemy.y, 250, 60);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    result = enemy;
                    break;
                }
            case 9:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
                    enemy.timers[13] = 2;
                    enemy.timers[3] = 3;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.midRange, -80, enemy.y, 160, 60);
                    Actor.setRect(enemy.farRange, -125, enemy.y, 250, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    result = enemy;
                    break;
                }
            case 10:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_MOVE;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
                    enemy.timers[13] = 2;
                    enemy.timers[3] = 3;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.nearRange, -40, enemy.y, 80, 60);
                    Actor.setRect(enemy.midRange, -80, enemy.y, 160, 60);
                    Actor.setRect(enemy.farRange, -138, enemy.y, 276, 75);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    enemy.direction = 0;
                    enemy.timers[5] = 1;
                    result = enemy;
                    break;
                }
            case 11:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.pathStep[0] = 0;
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.visible = true;
                    enemy.timers[13] = 10;
                    enemy.attackMode = 2;
                    Actor.setRect(enemy.nearRange, -60, 60, 120, 60);
                    Actor.setRect(enemy.midRange, -100, 75, 200, 75);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    enemy.direction = 0;
                    result = enemy;
                    break;
                }
            case 12:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
                    enemy.timers[13] = 2;
                    enemy.timers[3] = 3;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 0, screenHeight, screenWidth, screenHeight);
                    Actor.setRect(enemy.midRange, -63, enemy.y, 126, 60);
                    Actor.setRect(enemy.farRange, -150, enemy.y, 300, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    result = enemy;
                    break;
                }
            case 13:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.pathStep[0] = 0;
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.states[2] = true;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.visible = true;
                    enemy.timers[13] = 10;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.nearRange, -60, 60, 120, 125);
                    Actor.setRect(enemy.midRange, -125, 60, 250, 125);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    enemy.direction = 0;
                    result = enemy;
                    break;
                }
            case 14:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_ATTACK;
                    enemy.visible = true;
                    enemy.timers[13] = 5;
                    enemy.timers[11] = 10;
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
                    enemy.hidden = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 15:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.animFrames[0] = Actor.POSE_GUARD;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
                    enemy.timers[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 0, screenHeight, screenWidth, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, 64, 128, 128);
                    Actor.setRect(enemy.midRange, -125, enemy.y, 125, 60);
                    Actor.setRect(enemy.farRange, -125, enemy.y, 125, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 16:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.visible = true;
                    enemy.timers[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 60, screenHeight, screenWidth - 60, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, enemy.y, 128, 60);
                    Actor.setRect(enemy.midRange, -88, enemy.y, 176, 60);
                    Actor.setRect(enemy.farRange, -212, enemy.y, 424, 25);
                    Actor.setMode(enemy, (byte) 2);
                    enemy.hidden = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 17:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
                    enemy.timers[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, 80, screenHeight, screenWidth - 160, screenHeight);
                    Actor.setRect(enemy.nearRange, -60, enemy.y, 120, 48);
                    Actor.setRect(enemy.midRange, -100, enemy.y, 200, 48);
                    Actor.setRect(enemy.farRange, -150, enemy.y, 300, 20);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
                    enemy.states[2] = true;
                    result = enemy;
                    break;
                }
            case 18:
                {
                    GameScreen enemy = new GameScreen();
                    enemy.stateTimer = 0;
                    enemy.damage = 0;
                    enemy.lifetime = -1;
                    enemy.animFrames[0] = Actor.POSE_REST;
                    enemy.animFrames[1] = Actor.POSE_MOVE;
                    enemy.visible = true;
                    enemy.lastHit = -1;
                    enemy.timers[13] = 5;
                    enemy.attackMode = 1;
                    Actor.setRect(enemy.homeArea, -80, screenHeight, screenWidth + 160, screenHeight);
                    Actor.setRect(enemy.nearRange, -64, enemy.y, 128, 60);
                    Actor.setRect(enemy.midRange, -125, enemy.y, 250, 60);
                    Actor.setRect(enemy.farRange, -125, enemy.y, 250, 25);
                    Actor.setMode(enemy, (byte) 0);
                    enemy.hidden = true;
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
        result.maxHealth = id;
        // Tables are indexed with bit 0x80 cleared from the id.
        result.levels[0] = GameData.unitLevels[id & ~0x80];
        if (result.maxHealth >= 0 && result.maxHealth <= 4) {
            result.tileBlocks = new int[Actor.unitConfigs.length][][];
            result.liveShots = new byte[Actor.unitConfigs.length];
            for (int part = 0; part < result.tileBlocks.length; part++) {
                // Types 0 to 4 get buffers for every part listed by any of those five entries, not
                // only their own.
                for (int kind = 0; kind <= 4; kind++) {
                    if (indexOfByte((byte) part, partsByType[kind]) >= 0) {
                        // Each buffered part gets unitConfigs[part][6] frames of 12 ints.
                        result.tileBlocks[part] = new int[Actor.unitConfigs[part][6]][12];
                    }
                }
            }
        }
        if (result.maxHealth >= 5 && result.maxHealth <= 18) {
            result.tileBlocks = new int[Actor.unitConfigs.length][][];
            result.liveShots = new byte[Actor.unitConfigs.length];
            for (int part = 0; part < result.tileBlocks.length; part++) {
                if (indexOfByte((byte) part, partsByType[result.maxHealth]) >= 0) {
                    result.tileBlocks[part] = new int[Actor.unitConfigs[part][6]][12];
                }
            }
        }
        Actor.setPosition(result, x, y, 0);
        result.layer = direction;
        if (result.maxHealth >= 5 && result.maxHealth <= 13) {
            Actor.setRect(((GameScreen) result).viewArea, -100, 140, 200, 280);
            Actor.setRect(((GameScreen) result).homeArea, homeX, homeY, homeWidth, homeHeight);
        } else if (result.maxHealth >= 14 && result.maxHealth <= 18) {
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

    private short performAttack(Actor target, int left, int top, int width, int height, int power, int mode) {
        // 3000 means no test was made: the target is dead, still recovering or inactive. Only 1000
        // from containsOffsetStrict counts as a hit and applies damage.
        short result = 3000;
        int type = target.maxHealth & ~0x80;
        boolean hittable = false;
        short[] counters = null;
        if (target.health[0] == 0) {
            return result;
        }
        // Types up to 4 must be LevelData and higher types GameScreen, or these casts fail.
        if (type <= 4) {
            counters = ((LevelData) target).timers;
        } else if (type > 4) {
            counters = ((GameScreen) target).timers;
        }
        // a unit can only be hit again once its recovery counter has run out
        if (counters[0] >= counters[1] && target.health[0] > 0) {
            hittable = true;
        }
        if (hittable && target.active) {
            // Facing direction 1, the box starts hitbox column 0 from x; otherwise it is mirrored
            // to start column 2 left of x. Width is column 2 minus column 0, height is column 3
            // minus column 1, and the top is y minus column 1.
            result = (short) hitTest(left, top, width, height,
                    target.x + (target.layer == 1 ? collisionData[type][target.state][0] : -collisionData[type][target.state][2]),
                    target.y - collisionData[type][target.state][1], collisionData[type][target.state][2] - collisionData[type][target.state][0],
                    collisionData[type][target.state][3] - collisionData[type][target.state][1], 4);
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

    /**
     * Box test. Each box is left, top, width, height; y grows upward, so a box covers top - height
     * up to top. Returns 1000 when the two boxes overlap and 3000 when they do not. The last
     * argument (a side bit, or 4) does not change the result.
     */
    private int hitTest(int left1, int top1, int width1, int height1, int left2, int top2, int width2, int height2, int side) {
        if (left1 < left2 + width2 && left2 < left1 + width1 && top1 - height1 < top2 && top2 - height2 < top1) {
            return 1000;
        }
        return 3000;
    }

    private void applyDamage(Actor victim, int power, int mode) {
        short[] counters = null;
        int[] hitInfo = null;
        boolean[] states = null;
        int type = victim.maxHealth & ~0x80;
        if (type <= 4) {
            counters = ((LevelData) victim).timers;
            hitInfo = ((LevelData) victim).buffer;
            states = ((LevelData) victim).visited;
        } else if (type > 4) {
            counters = ((GameScreen) victim).timers;
            hitInfo = ((GameScreen) victim).scores;
            states = ((GameScreen) victim).states;
        }
        int damage = 0;
        if (victim.maxHealth <= 4) {
            byte bonus = 0;
            // flags[13] values of 10 and above pick an enchantBonus row counted from 10; below 10
            // the bonus is 0.
            if (flags[13] - 10 >= 0) {
                bonus = GameData.enchantBonus[flags[13] - 10][0];
            }
            int defense = GameData.defenseTable[0][type] + GameData.swordDefense[classIds[1]] + bonus;
            // Damage is 1.5 times power minus defense, in integer math. Power 20 against defense
            // 10 gives 30 - 10 = 20, halved to 10 when mode is 0. Anything at or below 0 becomes 1
            // further down.
            damage = power * 3 / 2 - defense;
            if (flags[13] > 0) {
                playAnim(player, 1, 38, 0, player.size[0] >> 1, player.layer, 19, 1, 1, -1, 0);
            }
        } else if (victim.maxHealth >= 5 && victim.maxHealth <= 18) {
            // Enemies below type 14 are woken by any hit. Types 14 and up take damage only while
            // already active.
            if (victim.maxHealth < 14) {
                victim.active = true;
            }
            if (victim.active) {
                int defense = GameData.defenseTable[flags[106]][victim.maxHealth];
                // Types 14 and up read a defense column shifted by 5 for each step of flags[92].
                // Type 15 with flags[92] at 1 uses column 20.
                if (victim.maxHealth >= 14) {
                    defense = GameData.defenseTable[flags[106]][victim.maxHealth + flags[92] * 5];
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
                    if (player.direction != 3 && roll < 50) {
                        heal = GameData.enchantBonus[flags[14] - 10][0];
                        playAnim(player, 1, 39, -8, player.size[0], player.layer, 19, 0, 1, -1, 0);
                    }
                    if (player.direction == 3 && roll < 80) {
                        heal = GameData.enchantBonus[flags[14] - 10][0];
                    }
                }
                if (player.direction == 8) {
                    heal = 20;
                    playAnim(player, 1, 39, -8, player.size[0], player.layer, 19, 0, 1, -1, 0);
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
        if (victim.maxHealth <= 18) {
            if (victim.health[0] - damage > 0) {
                // Hits on types 14 and up are counted in flags[100], which every createUnit call
                // resets to 0. On the fifth and sixth hit counters[12] is loaded from
                // counters[13], and after that the count stops at 6.
                if (victim.maxHealth >= 14 && flags[100] <= 5) {
                    flags[100]++;
                    if (flags[100] >= 5) {
                        ((GameScreen) victim).timers[12] = ((GameScreen) victim).timers[13];
                    }
                }
                victim.health[0] -= damage;
            } else {
                victim.health[0] = 0;
                if (victim.maxHealth >= 5) {
                    // enemyDefeated holds one slot per enemy type, with type 5 at index 0.
                    enemyDefeated[type - 5] = 1;
                }
                victim.active = true;
                states[0] = true;
                victim.damage = 0;
                victim.lifetime = -1;
                // Only a non-summoned kill of type 14 to 18 with flags[106] at 0 starts this.
                // unitStats holds records of stride entries, and field 6 of record flags[6]
                // becomes animId.
                if (victim.owner == null && victim.maxHealth >= 14 && flags[106] == 0) {
                    animId = unitStats[flags[6] * stride + 6];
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
        victim.hotspots[2] = (short) (victim.x + (victim.layer == 1 ? collisionData[type][victim.state][0] : -collisionData[type][victim.state][2]));
        victim.hotspots[3] = (short) (victim.y - collisionData[type][victim.state][1]);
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
                    if (unitStats[flags[6] * stride] != 0 || stageId != 49) {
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
            if (victim.maxHealth <= 18) {
                counters[1] = 3;
            }
            if (victim.health[0] == 0) {
                int reward = GameData.experienceTable[type];
                if (victim.owner != null) {
                    reward = 0;
                }
                // experience shrinks or grows by 20% per level of difference
                int gained;
                // Take reward 50. Player level 5 against victim level 3 gives 50 - 50*40/100 = 30.
                // Player 15 against victim 3 gives -70, which the floor raises to 3. A victim 2
                // levels higher gives 70, and 6 higher would give 110, capped at 100. A summoned
                // victim has reward 0, which still yields 3 unless the player is below its level.
                if (player.levels[0] >= victim.levels[0]) {
                    gained = reward - reward * ((player.levels[0] - victim.levels[0]) * 20) / 100;
                    if (gained <= 3) {
                        gained = 3;
                    }
                } else if (reward + reward * ((victim.levels[0] - player.levels[0]) * 20) / 100 > reward * 2) {
                    gained = reward * 2;
                } else {
                    gained = reward + reward * ((victim.levels[0] - player.levels[0]) * 20) / 100;
                }
                gainExperience(player, gained);
            } else if (type == 14 && (victim.hitbox[0] == 3 | victim.hitbox[0] == 10)) {
                victim.flipped = true;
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
        int needed = expForLevel(hero.levels[0]);
        // exp[1] is refreshed even when nothing is gained or the hero is at level[1].
        hero.exp[1] = needed;
        boolean leveledUp = false;
        if (hero.levels[0] < hero.levels[1]) {
            if (amount > 0) {
                hero.exp[0] += amount;
                // Leftover experience carries over, so one call can gain several levels. level[1]
                // is only checked before the loop, so one call can pass it. At 99 the level stops
                // rising but needed is still subtracted, so the loop still ends.
                while (hero.exp[0] >= needed) {
                    hero.exp[0] -= needed;
                    if (hero.levels[0] < 99) {
                        hero.levels[0]++;
                        hero.exp[1] = expForLevel(hero.levels[0]);
                        leveledUp = true;
                        needed = expForLevel(hero.levels[0]);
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
                playAnim(player, 0, 44, 0, 0, player.layer, 19, 1, 1, -1, 0);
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
        advanceFrame(unit.grid[0], unit.x, unit.y, unit.maxHealth);
        // The camera is shifted by flags[18] and flags[19] before drawing.
        renderer.drawMapFrame(unit, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos[0] + flags[18], cameraPos[1] + flags[19], 0, 43, 240, 260);
        advanceAnimation(unit);
        // Idle (moveDir 0, moveState -1) means the previous leg is done, so the next leg starts.
        // After the last leg pathStep stays at 4 and the unit stays idle.
        if (unit.damage == 0 && unit.lifetime == -1) {
            if (unit.pathStep[0] < path.length) {
                unit.animFrames[0] = (byte) path[unit.pathStep[0]][3];
                unit.animFrames[1] = (byte) path[unit.pathStep[0]][4];
                unit.lifetime = (short) path[unit.pathStep[0]][0];
                // moveDir is 4 when the unit is right of the player, 8 otherwise.
                unit.damage = unit.x > player.x ? (short) 4 : (short) 8;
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
    public GameScreen[] actors;
    private short[][] tileValues;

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
        if (group == 51 || group == 50) {
            // The centre band is 16 px either side. For a 240 px screen that is x 104..136.
            // Outside it, key 50 only cancels the current mode.
            if (player.x < (screenWidth >> 1) - 16 || player.x > (screenWidth >> 1) + 16) {
                if (group == 50) {
                    this.flags[23] = (short) 0;
                    if (player.grid[6][8] == 1) {
                        playAnim(this.player, 6, 0, 0, 0, 0, 0, 1, 0, -1, 0);
                    }
                }
            } else if (group == 51) {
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
                    this.renderer.drawTileLine(this.spriteSheets[24], 0, this.moduleData[24]);
                }
            } else if (group == 50) {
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
                                applyFrame((Actor) this.player, i);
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
                    applyFrame((Actor) this.player, i);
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
            this.renderer.drawTextBox(this.spriteSheets[24], this.textTable[this.flags[51]][this.flags[25]][this.flags[52]], this.flags[35], this.flags[34], this.flags[32], this.flags[40], this.flags[36], this.flags[30], this.flags[41], this.flags[29], this.flags[37], this.flags[38], this.flags[39], this.flags[31], this.flags[33], 1, 1, this.maxMoves, this.moduleData[24]);
            if (this.flags[51] == 2) {
                this.flags[101] = Short.parseShort(this.textTable[this.flags[51]][this.flags[25]][this.flags[52]][0]);
                if (this.flags[101] == 1) {
                    this.renderer.drawClippedTiles(this.spriteSheets[27], this.flags[101], 1, 0, 142, this.moduleData[27]);
                } else if (this.flags[101] >= 0) {
                    this.renderer.drawClippedTiles(this.spriteSheets[27], this.flags[101], 2, 190, 70, this.moduleData[27]);
                }
            }
        }
    }
    int[][] actors2;
    short[][][] backgroundTiles;
    private byte[][] bounds;
    protected static Image[][] bakedTiles = new Image[6][];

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
                        if (player.frame == animSequences[player.maxHealth][player.hitbox[0]].length - 2) {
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
                            // Fires once per stat entry: writing 1 into unitStats stops it
                            // repeating. flags[6] must be a valid record index here.
                            if (flags[6] >= 0 && unitStats[flags[6] * stride] == 0 && stageId == 49) {
                                player.widths[0] = player.widths[1];
                                animId = 31;
                                flags[22] = 0;
                                flags[60] = 0;
                                unitStats[flags[6] * stride] = 1;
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
                renderer.paintSpriteArray(cornerSprites[idx], iconImages[this.phase], cameraPos[0] + flags[18], cameraPos[1] + flags[19], layerDepths[phase], null, 240, 260);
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
                    if (actorHitboxes[idx][2] == 0 && actorHitboxes[idx][4] >= animSequences[actorHitboxes[idx][0]][actorHitboxes[idx][1]][actorHitboxes[idx][2]][0])
                        actors2[idx][3] = 0;
                }
            }
        }

        // Only the shop group 50 shows the looping hint. It cycles flags[50] from 0 to the
        // row length minus two.
        if (group == 50) {
            renderer.drawSceneLayer(21, 0, flags[50], 1, screenWidth >> 1, tileSize * 4, spriteSheets[21], moduleData, frameParts, animSequences, collisionData, cameraPos[0], cameraPos[1]);
            flags[50]++;
            if (flags[50] > animSequences[21][0].length - 2)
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

        drawItems(doors);

        if (animId == 0)
            pickUpItems(doors);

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

                    updateEnemy(actors[idx]);
                    applyMotion(actors[idx]);
                    updateMotion(actors[idx]);
                    pickUpGroupItems(actors[idx]);
                }
                drawUnitGroup(actors[idx]);

                if (actors[idx].maxHealth >= 14 && actors[idx].parent != null && actors[idx].parent.target >= 55 && actors[idx].parent.target <= 61)
                    drawUnit(actors[idx].parent);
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

            renderer.drawMapFrame(player, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos[0] + flags[18], cameraPos[1] + flags[19], 0, 43, 240, 260);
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
                renderer.paintSpriteArray(blockData[idx], iconImages[this.phase], cameraPos[0] + flags[18], cameraPos[1] + flags[19], layerDepths[phase], null, 240, 260);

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
        // Clears the 128 bit before indexing hitBoxes, so 129 reads row 1.
        int baseId = player.maxHealth & ~128;

        for (int n = 0; n < actors2.length; n++) {
            if (actors2[n][3] == 1) {
                int dirIndex = actors2[n][2];

                if (player.maxHealth == 1 && player.hitbox[0] >= bounds[0][0] && player.hitbox[0] <= (bounds[2][7] + 2)
                        || player.maxHealth == 4 && player.hitbox[0] == 1) {
                    // Width and height come from the box corners: {4, 2, 20, 30} gives 16 by 28.
                    int x1 = hitBoxes[baseId][player.state][2] - hitBoxes[baseId][player.state][0];
                    int y1 = hitBoxes[baseId][player.state][3] - hitBoxes[baseId][player.state][1];
                    short roll = (short) hitTest(player.matrix[0][0], player.matrix[0][1], x1, y1,
                            actors2[n][0] + vecs[phase][2 * dirIndex] - 4, actors2[n][1] + vecs[phase][2 * dirIndex + 1] + 24, 16, 24, 4);

                    // Only results from 1000 up to 2999 count as a hit on the column.
                    if (roll >= 1000 && roll < 3000) {
                        actors2[n][3] = 2;

                        initAnim(actorHitboxes[n], 41, vecs[phase][2 * dirIndex], vecs[phase][2 * dirIndex + 1], 1, 19, 0, 1, -1, 0);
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
                renderer.drawMapFrame(actorObjects[n], spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos[0] + flags[18], cameraPos[1] + flags[19], 0, 43, 240, 260);

                if (!paused) {
                    advanceAnimation(actorObjects[n]);
                    actorObjects[n].spriteId = -5;
                    // Each unpaused frame lowers maxY by 5.
                    actorObjects[n].maxY += actorObjects[n].spriteId;
                    actorObjects[n].damage = 2;
                }

                seekToTarget(actorObjects[n]);
                if (animId == 0)
                    bestDist = distanceTo(player, actorObjects[n], 2, 0, false);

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
    public int boxWidth;

    private void updateSprite (GameScreen s)
    {
        if (s == null) return;

        if (!paused)
        {

            int index = 0;
            int boxX = 0;
            int boxY = 0;
            int boxWidth = 0;
            int boxHeight = 0;
            int damage = 0;
            // Bit 0x80 of maxHealth is masked off wherever it picks a row of the per-type tables,
            // so flagged and unflagged values share one row.
            int boxType = s.maxHealth & ~0x80;

            if (s == null) return;

            // The player can only strike with maxHealth 1 while hitbox[0] lies from bounds[0][0]
            // to bounds[2][7] + 2, or with maxHealth 4 when hitbox[0] is 1.
            if ((player.maxHealth == 1 && player.hitbox [0] >= bounds [0] [0] && player.hitbox [0] <= bounds [2] [7] + 2) || (player.maxHealth == 4 && player.hitbox [0] == 1))
            {
                // The attack is only checked once s.timers[0] has reached s.timers[1]; applyFrame
                // sets them equal for type 18 to open this.
                if (s.timers[0] >= s.timers[1])
                {
                    int index2 = player.maxHealth & ~0x80;

                    boxWidth = hitBoxes [index2] [player.state] [2] - hitBoxes [index2] [player.state] [0];
                    boxHeight = hitBoxes [index2] [player.state] [3] - hitBoxes [index2] [player.state] [1];
                    boxX = player.matrix [0] [0];
                    boxY = player.matrix [0] [1];

                    if (s.solid [2])
                    {
                        if (s.solid [8])
                        {
                            if (player.maxHealth == 1)
                                damage = swordAttack [classIds [1]] + attackTable [0] [1];
                            
                            if (s.animSpeeds [0] != 10)
                            {
                                byte attackPlus = 0;

                                // flags[12] values below 10 give no bonus; from 10 upward they
                                // pick a row of enchantBonus, e.g. 12 reads row 2.
                                if ((flags [12] - 10) >= 0)
                                    attackPlus = enchantBonus [flags [12] - 10] [0];

                                // A return of 1000 is what counts as a hit here and at the player
                                // check below.
                                if (performAttack (s, boxX, boxY, boxWidth, boxHeight, damage + attackPlus, 1) == 1000)
                                {
                                    if (boxType >= 5 && boxType <= 13)
                                        setAnimation (s.animSpeeds, 10);
                                    else if (boxType >= 14 && boxType <= 18)
                                    {
                                        if (s.widths [0] == 0)
                                        {
                                            setAnimation (s.animSpeeds, 10);
                                            unitStats [flags [6] * stride] = 1;
                                        }
                                        else
                                        {
                                            switch (boxType)
                                            {
                                                case 16:
                                                {
                                                    // The product is taken before dividing by 100 so
                                                    // small percentages keep precision, e.g. widths[1]
                                                    // 200 and a cost of 25 sets scores[8] once widths[0]
                                                    // is 50 or less.
                                                    if (s.widths [0] <= s.widths [1] * startCosts [boxType - 14] / 100)
                                                        s.scores [8] = 1;
                                                    
                                                    if (s.lastHit == -1)
                                                    {
                                                        setAnimation (s, 3, -1);
                                                        setAnimation (s.animSpeeds, 10);
                                                    }
                                                    
                                                    break;
                                                }
                                                case 17:
                                                {
                                                    if (s.lastHit == -1)
                                                    {
                                                        setAnimation (s, 8, -1);
                                                        setAnimation (s.animSpeeds, 10);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (boxType == 15)
                                        playAnim (s, 0, 8, 32, 25, player.layer, 15, 1, 1, -1, 0);

                                    // The effect's x is the centre of the frame box mirrored by
                                    // signs[s.layer]: x 100, box 10..30 and sign -1 give 100 - 10
                                    // - 10 = 80. Its y sits 8 above the player.
                                    playAnim (player, 9, 43, s.x + (collisionData [boxType] [s.state] [0] * signs [s.layer]) + ((collisionData [boxType] [s.state] [2] - collisionData [boxType] [s.state] [0]) >> 1) * signs [s.layer], player.matrix [0] [1] - 8, player.layer, 19, 1, 1, -1, 1);
                                    // Remembers which side the hit came from and clears scores[1].
                                    s.scores [0] = player.layer;
                                    s.scores [1] = 0;
                                }
                            }
                        }
                    }
                }
            }

            // Only s with health left, solid, and visible can hit the player, and only after the
            // player's own timer has run out.
            if (player.timers [0] >= player.timers [1])
            {
                if (s.widths [0] > 0)
                {
                    if (s.solid [2])
                    {
                        if (s.visible)
                        {
                            // Test the frame box first, then the hit box
                            for (index = 1; index >= 0; index--)
                            {
                                // index 1 runs first and uses the hit box at matrix[0]; index 0
                                // follows and uses the frame box offset from x and y.
                                int index2 = s.maxHealth & ~0x80;

                                if (index == 0)
                                {
                                    boxWidth = collisionData [index2] [s.state] [2] - collisionData [index2] [s.state] [0];
                                    boxHeight = collisionData [index2] [s.state] [3] - collisionData [index2] [s.state] [1];
                                    boxX = s.x + collisionData [index2] [s.state] [0];
                                    // y is reduced by the box top, so frame boxes count upward
                                    // from the sprite's y.
                                    boxY = s.y - collisionData [index2] [s.state] [1];
                                    index = 0;
                                    damage = attackTable [flags [106]] [boxType];

                                    // From type 14 on, flags[92] shifts the column in steps of 5,
                                    // e.g. type 15 with flags[92] 2 reads column 25.
                                    if (boxType >= 14)
                                        damage = attackTable [flags [106]] [boxType + (flags [92] * 5)];	
                                }
                                else if (index == 1)
                                {	
                                    boxWidth = hitBoxes [index2] [s.state] [2] - hitBoxes [index2] [s.state] [0];
                                    boxHeight = hitBoxes [index2] [s.state] [3] - hitBoxes [index2] [s.state] [1];
                                    boxX = s.matrix [0] [0];
                                    boxY = s.matrix [0] [1];
                                    index = 1;
                                    damage = attackTable [flags [106]] [boxType];

                                    if (boxType >= 14)
                                        damage = attackTable [flags [106]] [boxType + (flags [92] * 5)];	
                                }

                                if (s.solid [8])
                                {	
                                    if (performAttack (player, boxX, boxY, boxWidth, boxHeight, damage, index) == 1000)
                                    {
                                        // resetPlayer reads this side, 2 or another value, to
                                        // choose the knockback bits and layer.
                                        player.buffer [0] = s.layer;

                                        switch (player.maxHealth)
                                        {
                                            // Case 3 falls into case 1 and is turned into state 1.
                                            case 3:
                                            case 1:
                                            {
                                                player.maxHealth = 1;

                                                // A full reset follows when flags[91] is set, the
                                                // player is outside the bounds range, or no health
                                                // is left; otherwise only the hit animation plays.
                                                if ((flags [91] == 1 || player.hitbox [0] < bounds [0] [0] || player.hitbox [0] > bounds [2] [7] + 2) || player.widths [0] <= 0)
                                                {
                                                    player.jumping = true;
                                                    // Only the low two bits of damage survive;
                                                    // resetPlayer then adds one of the side bits.
                                                    player.damage &= 3;
                                                    resetPlayer (player);
                                                    flags [91] = 0;
                                                }
                                                else
                                                {
                                                    setAnimation (player, 9, -1);
                                                    player.jumping = true;
                                                    player.damage &= 3;
                                                }

                                                break;
                                            }
                                            case 2:
                                            {
                                                if (player.widths [0] == 0)
                                                {
                                                    player.maxHealth = 1;
                                                    setAnimation (player, 10, -1);
                                                }
                                                break;
                                            }
                                        }

                                        // Leaves the box loop, so one hit per update; a hit on the
                                        // first box skips the second.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The camera origin is cameraPos plus the offsets in flags[18] and flags[19]; the same
            // sum is passed to every draw call.
            updateProjectiles (s, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);
            spawnProjectiles (s);

            if (s.visible)
                advanceAnimation (s);
        }

        // Everything from here runs even while paused, so the scene keeps drawing.
        updateTarget (s);

        if (s.visible)
            paintSprite (s);

        drawEntities (s, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);

        // Children are visited depth first; each element of enemies must be a GameScreen.
        for (int i = 0; i < s.enemies.length; i++)
            updateSprite ((GameScreen)s.enemies [i]);
    }

    private void resetPlayer (LevelData p)
    {
        p.buffer [2] = 1;
        p.damage = 1;
        // Damage becomes 1 plus 4 when the hit came from side 2, else plus 8; the layer is set to
        // match.
        p.damage |= (player.buffer [0] == 2) ? 4 : 8;
        p.layer = (player.buffer [0] == 2) ? (byte)1 : 2;
        p.visited [5] = true;
        p.count = 0;
        p.phase = 2;
        // Restarts at entry 0 of the phase 2 table.
        p.spriteId = p.tables [p.phase] [p.count];

        if (player.widths [0] > 0)
            setAnimation (p, 7, -1);
        else
        {
            // With no health left the death animation plays and flags 62 and 63 are cleared.
            setAnimation (p, 10, -1);
            flags [62] = 0;
            flags [63] = 0;	
        }
    }

    private void paintSprite (Actor a)
    {
        int i;
        int index = a.maxHealth & ~0x80;

        // Types without a loaded sprite sheet are neither drawn nor have their effect slots
        // advanced.
        if (spriteSheets [index] == null) return;

        renderer.drawMapFrame (a, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos [0] + flags [18], cameraPos [1] + flags [19], 0, 43, 240, 260);

        for (i = 0; i < a.grid.length; i++)
            advanceFrame (a.grid [i], a.x, a.y, -1);
    }

    /**
     * Advances one effect slot: [0] sprite, [1] animation, [2] frame, [3] tick, [4] repeat count,
     * [5] and [6] position, [7] layer, [8] active, [10] next animation, [11] 0 for offset position
     * or 1 for absolute; other modes draw at 0,0.
     */
    private void advanceFrame (int[] arr, int offsetX, int offsetY, int mode)
    {
        int x = 0;
        int y = 0;
        int index = 0;

        if (arr [11] == 0)
        {
            x = offsetX + arr [5];
            y = offsetY + arr [6];	
        }
        else if (arr [11] == 1)
        {
            x = arr [5];
            y = arr [6];
        }

        if (arr [8] > 0)
        {
            // The last entry of an animation holds its repeat limit, so playable frames run from 0
            // to index - 1.
            index = animSequences [arr [0]] [arr [1]].length - 1;

            if (arr [0] == 22)
                renderer.drawSceneLayer (arr [0], arr [1], arr [2], arr [7], x, y, spriteSheets [19], moduleData, frameParts, animSequences, collisionData, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);
            else
                renderer.drawSceneLayer (arr [0], arr [1], arr [2], arr [7], x, y, spriteSheets [arr [0]], moduleData, frameParts, animSequences, collisionData, cameraPos [0] + flags [18], cameraPos [1] + flags [19]);

            // A frame lasts until the tick count exceeds its duration in entry 0.
            if (++arr [3] > animSequences [arr [0]] [arr [1]] [arr [2]] [0])
            {
                arr [3] = 0;

                if (mode <= 4)
                {
                    if (arr [0] == 19 && (arr [1] >= 49 && arr [1] <= 66))
                        arr [7] = player.layer;

                    // A frame whose duration is 0 marks the player dead.
                    if (animSequences [arr [0]] [arr [1]] [arr [2]] [0] == 0)
                        player.dead = true;

                    // When the last frame ends, flags 62 and 63 drop from 2 back to 0.
                    if (arr [2] + 1 > index - 1)
                    {
                        if (flags [62] == 2)
                            flags [62] = 0;
                        if (flags [63] == 2)
                            flags [63] = 0;
                    }
                }

                if (++arr [2] > index - 1)
                {
                    // A limit of 0 repeats forever; otherwise the slot goes inactive after that
                    // many passes and, if next is 0 or more, restarts as that animation at the
                    // same place.
                    if (animSequences [arr [0]] [arr [1]] [index] [0] > 0)
                    {
                        if (++arr [4] >= animSequences [arr [0]] [arr [1]] [index] [0])
                        {
                            arr [4] = 0;
                            arr [8] = 0;

                            if (arr [10] >= 0)
                                initAnim (arr, arr [10], arr [5], arr [6], arr [7], arr [0], 1, 1, -1, 0);
                        }
                    }

                    arr [2] = 0;
                }

                arr [3] = 0;	
            }
        }
    }

    private void playAnim (Actor a, int anim, int frame, int x, int y, int layer, int sprite, int priority, int state, int next, int mode)
    {
        initAnim (a.grid [anim], frame, x, y, layer, sprite, priority, state, next, mode);
    }

    // Fills an animation slot array with its sprite, frame, position and playback settings
    private void initAnim (int[] arr, int frame, int x, int y, int layer, int sprite, int priority, int state, int next, int mode)
    {
        arr [0] = sprite;
        arr [1] = frame;
        arr [2] = 0;
        arr [8] = state;
        arr [4] = 0;
        arr [5] = x;
        arr [6] = y;
        arr [7] = layer;
        arr [9] = priority;
        arr [10] = next;
        arr [11] = mode;
    }

    public void collectGarbage()
    {
        // This only asks the VM to collect; it may do nothing.
        Runtime.getRuntime().gc();
    }

    // Returns the index of the group that contains id, or 0 if none does
    public int getGroup(byte id)
    {
        byte[][] groups = 
        {
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 },
            { 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 52 },
            { 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 },
            { 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 53 },
            { 50 },
            { 51 }	
        };

        for (int i = 0; i < groups.length; i++)
        {
            if (indexOfByte (id, groups [i]) >= 0)
                return i;
        }

        return 0;
    }

    // Frame frame of animation set kind is the list parts[kind][frame], one row {module, x, y, image}
    // per part: module is the row of modules[kind] ({sheet, sx, sy, w, h}) the part shows, x and y
    // place its top left corner relative to the actor (y grows downward, as in the body and attack
    // boxes), and image picks the picture in the sheet's image array.

    // The part's top left corner relative to the actor: {x, y}.
    public int[] getPartOffset(short[][][] modules, short[][][][] parts, int kind, int frame, int part)
    {
        return new int[] { parts[kind][frame][part][1], parts[kind][frame][part][2] };
    }

    // The part's width and height, those of its module.
    public int[] getPartSize(short[][][] modules, short[][][][] parts, int kind, int frame, int part)
    {
        short[] module = modules[kind][parts[kind][frame][part][0]];
        return new int[] { module[3], module[4] };
    }

    // The part's row split into its placement {x, y} and its picture {image}.
    public int[][] getPartRanges(short[][][][] parts, int kind, int frame, int part)
    {
        short[] row = parts[kind][frame][part];
        return new int[][] { { row[1], row[2] }, { row[3] } };
    }

    // The picture index of a part, from getPartRanges.
    public int getRangeFrame(int[][] ranges)
    {
        return ranges[1][0];
    }

    // Returns the index of the category that contains id, or 0 if none does
    public int getCategory (int id)
    {
        byte[][] groups = 
        {
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27 },
            { 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52 },
            { 14, 15, 16, 28, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71 },
            { 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91 } 
        };

        for (int i = 0; i < groups.length; i++)
        {
            // The cast keeps only the low byte, so ids above 127 wrap negative, never match and
            // give 0.
            if (indexOfByte ((byte)id, groups [i]) >= 0)
                return i;
        }

        return 0;
    }

    private void applyFrame (Actor a, int frame)
    {
        switch (a.maxHealth & ~0x80)
        {
            case 18:
            {
                GameScreen s = (GameScreen)a;

                // Equal timers let this actor's attack check in updateSprite pass at once.
                s.timers [0] = s.timers [1];

                // Layout values are applied once, and only when flipped is set, because index then
                // moves past 0.
                if (a.index == 0)
                {
                    setAnimation (a, 2, -1);

                    if (a.flipped)
                    {
                        // Column 0 equal to 0 hides the actor; column 11 sets dead and column 12
                        // the direction.
                        if (tileLayouts [animId] [frame] [0] == 0)
                            a.visible = false;

                        a.dead = (tileLayouts [animId] [frame] [11] != 0);
                        a.direction = (byte)tileLayouts [animId] [frame] [12];
                        a.index++;
                    }
                }

                break;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            {
                LevelData p = (LevelData)a;

                // flags[22] splits the step in two: the first call snapshots the position and
                // applies the layout, and later calls check the movement until flags[22] drops
                // back to 0.
                if (flags [22] == 0)
                {
                    p.lastPos [0] = p.x;
                    p.lastPos [1] = p.y;
                    p.animFrames [0] = (byte)tileLayouts [animId] [frame] [6];
                    p.animFrames [1] = (byte)tileLayouts [animId] [frame] [7];

                    // Column 1 above 0 sets the layer directly, -1 faces actors[0] (2 when right
                    // of it), and 0 keeps the current layer.
                    if (tileLayouts [animId] [frame] [1] > 0)
                        p.layer = (byte)tileLayouts [animId] [frame] [1];
                    else if (tileLayouts [animId] [frame] [1] == -1)
                        p.layer = p.x > actors [0].x ? (byte)2 : (byte)1;

                    // Changing type plays effect slot 3 once on the player.
                    if (p.maxHealth != tileLayouts [animId] [frame] [2])
                        playAnim (player, 3, 4, 0, 0, player.layer, 18, 1, 1, -1, 0);

                    p.maxHealth = tileLayouts [animId] [frame] [2];
                    setAnimation (p, tileLayouts [animId] [frame] [3], -1);
                    p.damage = (byte)tileLayouts [animId] [frame] [4];
                    p.cooldown = 0;
                    flags [22] = 1;
                }
                else
                {
                    // Column 8 above 0 is the farthest allowed distance from the snapshot; -1
                    // means keep going while farther than 25 from actors[0]. cooldown counts those
                    // calls.
                    if (tileLayouts [animId] [frame] [8] > 0)
                    {
                        if (Math.abs (p.x - p.lastPos [0]) <= tileLayouts [animId] [frame] [8])
                        {
                            // hitbox[0] equal to 0 passes whatever maxHealth is.
                            if ((p.maxHealth == 1 && (p.hitbox [0] == 3 || p.hitbox [0] == 0 || p.hitbox [0] == 5 || p.hitbox [0] == 4)) || (p.maxHealth == 4 && p.hitbox [0] == 2) || p.hitbox [0] == 0)
                                p.damage = (byte)tileLayouts [animId] [frame] [4];
	
                            p.cooldown++;	
                        }
                    }	
                    else if (tileLayouts [animId] [frame] [8] == -1)
                    {
                        if (Math.abs (p.x - actors [0].x) > 25)
                        {
                            if ((p.maxHealth == 1 && (p.hitbox [0] == 3 || p.hitbox [0] == 0 || p.hitbox [0] == 5 || p.hitbox [0] == 4)) || (p.maxHealth == 4 && p.hitbox [0] == 2) || p.hitbox [0] == 0)
                                p.damage = p.x > actors [0].x ? (short)4 : (short)8;

                            p.cooldown++;
                        }
                    }

                    // Steps 30 and 31 wait for flags[58], step 32 waits until within 25 of
                    // actors[0], and all others end after one follow-up call.
                    switch (animId)
                    {
                        case 30:
                        {
                            if (flags [58] != 0)
                                flags [22] = 0;

                            break;
                        }
                        case 31:
                        {
                            if (flags [58] != 0)
                                flags [22] = 0;

                            break;
                        }
                        case 32:
                        {
                            if (Math.abs (p.x - actors [0].x) <= 25)
                                flags [22] = 0;

                            break;
                        }
                        default:
                            flags [22] = 0;
                        break;
                    }
                }

                break;
            }
        }
    }
    /**
     * nextInt() % n ranges over -(n-1)..n-1, which is why most rolls below go through Math.abs.
     */
    public Random r = new Random();
    public int state = 0;
    int version = 1;
    int revision = 1;
    public int playerUnlocks = 0;
    public int[][] minimapLines = new int[4][4];
    public GameScreen[] enemies;
    public int enemyActive;

    /**
     * Advances one actor by one frame, then its spawned units. The outer switch on maxHealth picks
     * the behaviour and the inner switch picks the state in animSpeeds[0]. A null actor is
     * ignored.
     */
    private void updateEnemy(GameScreen actor) {
        int unusedCount = 0;
        if (actor == null) {
            return;
        }
        // Clears only bit 7 (0x80), so 133 (0x85) and 5 both give type 5. The switch below tests
        // the raw maxHealth, so a value with bit 7 set matches no case and only the shared tail
        // runs.
        int type = actor.maxHealth & 0xffffff7f;
        if (!actor.active) {
            // The actor stays inactive until the player first overlaps its viewArea. The
            // frame it wakes runs no behaviour, only the shared tail.
            if (checkCollision(player, actor, actor.viewArea, 2) > 0) {
                actor.active = true;
                // Runs once, on the frame the actor wakes. flags[6] >= 0 guards the
                // unitStats index. Rows are stride (11) entries wide, with entry 0 a flag
                // and entry 5 a value, so flags[6] of 3 reads entries 33 and 38. Only types
                // 14 to 18 qualify, and only while flags[60] is 1 and flags[106] is 0.
                if (flags[6] >= 0 && flags[60] == 1 && unitStats[flags[6] * stride] == 0 && flags[106] == 0 && type >= 14 && type <= 18) {
                    flags[23] = 7;
                    flags[55] = unitStats[flags[6] * stride + 5];
                    animId = unitStats[flags[6] * stride + 5];
                }
            }
        } else {
            switch (actor.maxHealth) {
                case 5:
                    switch (actor.animSpeeds[0]) {
                        case 0:
                            if (!actor.visible) {
                                // frameIds pairs an even counter with the next odd slot as its
                                // limit: [12]/[13] is the decision wait, and [2]/[3], [6]/[7],
                                // [8]/[9] and [14]/[15] are the others. With ++counter >= limit,
                                // the event fires on the limit-th call.
                                if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                    actor.blocked[0] = false;
                                    // Random.nextInt() can be negative, so the offset is -49..49
                                    // and its sign picks the side below.
                                    int offset = r.nextInt() % 50;
                                    actor.visible = true;
                                    // widths[0] is restored in full from widths[1] on each
                                    // reappearance.
                                    actor.widths[0] = actor.widths[1];
                                    // Re-arms the drop check at the end, which only runs while
                                    // counters[5] is 0.
                                    actor.counters[5] = 0;
                                    if (player.x > actor.homeArea[0] && player.x < actor.homeArea[0] + actor.homeArea[2]) {
                                        int targetX;
                                        if (player.x + offset > actor.homeArea[0] + actor.homeArea[2]) {
                                            targetX = actor.homeArea[0] + actor.homeArea[2] - 8;
                                        } else if (player.x + offset < actor.homeArea[0]) {
                                            targetX = actor.homeArea[0] + 8;
                                        } else {
                                            targetX = offset + player.x;
                                        }
                                        Actor.setPosition(actor, targetX, actor.y, 0);
                                        actor.layer = actor.x < player.x ? (byte) 1 : (byte) 2;
                                    } else {
                                        // When the player is outside the bounds, offset > 0 puts
                                        // the actor 8 inside the left edge with layer 1. Otherwise
                                        // it goes 8 inside the right edge with layer 2; offset 0
                                        // counts as the right edge.
                                        Actor.setPosition(actor, offset > 0 ? actor.homeArea[0] + 8 : actor.homeArea[0] + actor.homeArea[2] - 8, actor.y, 0);
                                        actor.layer = offset > 0 ? (byte) 1 : (byte) 2;
                                    }
                                    actor.frameIds[12] = 0;
                                    // lifetime -1 is the waiting value that the landing branch
                                    // below tests.
                                    actor.lifetime = -1;
                                    actor.parent = null;
                                    setAnimation(actor, 2, -1);
                                    actor.jumping = true;
                                }
                                break;
                            }
                            // When animation 2 ends, the actor starts a run of 200 along
                            // signs[layer] with lifetime 0.
                            if (actor.hitbox[0] == 2 && actor.flipped) {
                                actor.jumping = false;
                                setAnimation(actor, 0, -1);
                                actor.blocked[0] = false;
                                // The last two setValues arguments act as offsets from x and y;
                                // calls elsewhere pass a target minus the current position.
                                Actor.setValues(actor.history, actor.x, actor.y, 200 * signs[actor.layer], 1);
                                actor.lifetime = 0;
                                actor.frameIds[2] = 0;
                                actor.damage = actor.x < player.x ? (short) 8 : (short) 4;
                                actor.animFrames[0] = Actor.animIdle;
                                break;
                            }
                            if (actor.hitbox[0] == 0) {
                                // damage == 0 && lifetime == -1 is the idle test used throughout
                                // this method. Every move sets both fields along with the offsets
                                // given to setValues, and each branch waits for them to read 0 and
                                // -1 again before acting. After landing, this branch waits
                                // frameIds[3] idle frames before animation 3.
                                if (actor.damage == 0 && actor.lifetime == -1 && ++actor.frameIds[2] >= actor.frameIds[3]) {
                                    actor.frameIds[2] = 0;
                                    setAnimation(actor, 3, -1);
                                    actor.lifetime = -1;
                                    actor.jumping = true;
                                }
                                break;
                            }
                            if (actor.hitbox[0] == 3 && actor.flipped) {
                                actor.jumping = false;
                                actor.visible = false;
                                actor.blocked[8] = false;
                            }
                            break;
                        // State 10 checks widths[0]. A positive value plays a reaction and returns
                        // to the state kept in animSpeeds[1]. Zero runs the defeat, which ends
                        // with visible false. counters[1] marks the first frame so the setup runs
                        // once.
                        case 10:
                            if (actor.widths[0] > 0) {
                                if (actor.counters[1] == 0 && actor.hitbox[0] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 4, -1);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.flipped) {
                                    // Returns to the state in animSpeeds[1] and the animation in
                                    // hitbox[1], then starts a run with lifetime 0.
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    actor.lifetime = 0;
                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                }
                                break;
                            }
                            if (actor.counters[1] == 0) {
                                setAnimation(actor, 1, -1);
                                // The third argument is the type minus 5, so types 5 to 13 pass 0
                                // to 8.
                                playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                actor.counters[1]++;
                                actor.damage = 0;
                                actor.lifetime = -1;
                                break;
                            }
                            if (actor.flipped) {
                                playAnim(actor, 4, 0, 0, 0, 0, 0, 0, 0, -1, 0);
                                actor.visible = false;
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                            }
                            break;
                        default:
                            break;
                    }
                    // Every handled type ends its case by setting blocked[8], whatever state ran.
                    actor.blocked[8] = true;
                    break;
                case 6:
                    if (actor.visible) {
                        // Units without an owner act on their own. Units whose owner has maxHealth
                        // 18 follow the fixed three-step cycle below. Any other owner leaves the
                        // unit idle here.
                        if (actor.owner == null) {
                            switch (actor.animSpeeds[0]) {
                                case 0:
                                    if (actor.hitbox[0] == 0) {
                                        if (checkCollision(player, actor, actor.midRange, 2) > 0) {
                                            // The actor faces the player. damage is 1 when the
                                            // player has the larger posY and 2 otherwise. The step
                                            // is 1 in x and dy in y.
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            int dy = player.y - actor.y;
                                            actor.damage = dy > 0 ? (short) 1 : (short) 2;
                                            actor.lifetime = 1;
                                            Actor.setValues(actor.history, actor.x, actor.y, 1, dy);
                                            setAnimation(actor, 1, -1);
                                            actor.jumping = true;
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 1) {
                                        if (actor.damage == 0) {
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.damage = actor.layer == 2 ? (short) 4 : (short) 8;
                                            actor.lifetime = 0;
                                            // When the first move ends, the actor runs the full
                                            // screen width along signs[layer].
                                            Actor.setValues(actor.history, actor.x, actor.y, screenWidth * signs[actor.layer], 1);
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 2) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        // While animation 2 plays the actor is pushed 128 in
                                        // negative y, and it is hidden when the animation ends.
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -128);
                                        if (actor.flipped) {
                                            actor.visible = false;
                                        }
                                    }
                                    break;
                                case 10:
                                    if (actor.counters[1] == 0) {
                                        if (actor.widths[0] == 0) {
                                            // Defeat: a push of 96 in negative y with damage 2,
                                            // then the actor is hidden once animation 2 ends.
                                            actor.damage = 2;
                                            actor.lifetime = 1;
                                            Actor.syncPosition(actor);
                                            Actor.setValues(actor.history, actor.x, actor.y, 1, -96);
                                            setAnimation(actor, 2, -1);
                                            playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                            actor.counters[1]++;
                                            break;
                                        }
                                        // A non-zero widths[0] leaves state 10 at once.
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        break;
                                    }
                                    if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if (actor.owner.maxHealth == 18) {
                            switch (actor.animSpeeds[0]) {
                                case 0:
                                    if (actor.damage == 0 && actor.lifetime == -1) {
                                        // cycle[0] walks 0, 1, 2, 0, ..., advancing once per
                                        // finished step.
                                        if (++actor.cycle[0] > 2) {
                                            actor.cycle[0] = 0;
                                        }
                                        // frameIds[14] only counts the laps where cycle[0] equals
                                        // counters[6]. The unit hides once the count passes
                                        // frameIds[15]; for example, a limit of 2 hides it on the
                                        // third such lap.
                                        if (actor.counters[6] == actor.cycle[0] && ++actor.frameIds[14] > actor.frameIds[15]) {
                                            actor.visible = false;
                                        }
                                        switch (actor.cycle[0]) {
                                            case 0:
                                                // The three steps add up to 0 in x (24 - 48 + 24)
                                                // and 76 in y (48 - 20 + 48).
                                                Actor.setValues(actor.history, actor.x, actor.y, 24, 48);
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.lifetime = 4;
                                                actor.damage = 8;
                                                break;
                                            case 1:
                                                Actor.setValues(actor.history, actor.x, actor.y, -48, -20);
                                                // animWalk is doubled here. It must be 63 or less
                                                // for the result to fit a positive byte.
                                                actor.animFrames[0] = (byte) (Actor.animWalk * 2);
                                                actor.lifetime = 2;
                                                actor.damage = 4;
                                                break;
                                            case 2:
                                                Actor.setValues(actor.history, actor.x, actor.y, 24, 48);
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.lifetime = 3;
                                                actor.damage = 4;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 10:
                                    if (actor.counters[1] == 0) {
                                        if (actor.widths[0] == 0) {
                                            actor.damage = 2;
                                            actor.lifetime = 1;
                                            Actor.syncPosition(actor);
                                            Actor.setValues(actor.history, actor.x, actor.y, 1, -96);
                                            setAnimation(actor, 2, -1);
                                            playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                            actor.counters[1]++;
                                            break;
                                        }
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        break;
                                    }
                                    if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                        actor.visible = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 7:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    // The actor wakes on the wide viewArea check; until then
                                    // nothing else in this state runs.
                                    if (!actor.active && checkCollision(player, actor, actor.viewArea, 2) > 0) {
                                        actor.active = true;
                                    }
                                    if (actor.active) {
                                        if (actor.hitbox[0] == 0) {
                                            // Inside the close nearRange the actor backs
                                            // away. It moves 64 in x away from the player, and its
                                            // y step is the absolute y distance, so it is always
                                            // positive.
                                            if (checkCollision(player, actor, actor.nearRange, 2) > 0) {
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                Actor.setValues(actor.history, actor.x, actor.y, player.x - actor.x > 0 ? -64 : 64,
                                                        Math.abs(player.y - actor.y));
                                                actor.lifetime = 3;
                                                break;
                                            }
                                            // Decision wait: once frameIds[13] frames pass, the
                                            // actor attacks if inside midRange and otherwise walks
                                            // toward the player.
                                            if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                                actor.frameIds[12] = 0;
                                                if (checkCollision(player, actor, actor.midRange, 2) > 0) {
                                                    setAnimation(actor, 1, -1);
                                                    actor.animFrames[0] = Actor.animAttack;
                                                    // Math.abs keeps the -99..99 remainder within 0..99,
                                                    // giving lifetime 3 40% of the time and lifetime 2
                                                    // the other 60%.
                                                    if (Math.abs(r.nextInt() % 100) < 40) {
                                                        actor.lifetime = 3;
                                                    } else {
                                                        actor.lifetime = 2;
                                                    }
                                                } else {
                                                    actor.animFrames[0] = Actor.animWalk;
                                                    actor.lifetime = 3;
                                                }
                                                // A zero distance is replaced by 1 so the divisions
                                                // by Math.abs(dx) and Math.abs(dy) below never
                                                // divide by zero.
                                                int dx = player.x - actor.x == 0 ? 1 : player.x - actor.x;
                                                int dy = player.y - actor.y == 0 ? 1 : player.y - actor.y;
                                                // The x stride is at least 50 toward the player and
                                                // the y stride at most 100. So dx -20 becomes -50,
                                                // dx 130 stays 130, dy 250 becomes 100 and dy -30
                                                // stays -30. The first rule only applies while the
                                                // size of dx is under 50, so dx * 50 stays small.
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                        Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                                actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                            }
                                            break;
                                        }
                                        if (actor.hitbox[0] == 1 && actor.lifetime == -1) {
                                            actor.animFrames[0] = Actor.animWalk;
                                            setAnimation(actor, 0, -1);
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                        }
                                    }
                                }
                                break;
                            case 10:
                                // A widths[0] of 0 runs the defeat. Otherwise a hit reaction plays
                                // and returns to state 0.
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        // Type 7 always returns to state 0 here rather than to
                                        // animSpeeds[1].
                                        setState(actor.animSpeeds, 0);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 3, -1);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.flipped) {
                                    // counters[1] is cleared so the next hit replays animation 3
                                    // from the first-frame setup.
                                    actor.counters[1] = 0;
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 8:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (!actor.active && checkCollision(player, actor, actor.viewArea, 2) > 0) {
                                        actor.active = true;
                                    }
                                    if (actor.hitbox[0] == 0) {
                                        if (actor.active) {
                                            if (checkCollision(player, actor, actor.nearRange, 2) > 0) {
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                // Closer than 40, the actor steps 50 along
                                                // signs[layer]. Farther away, it moves by -dx, as
                                                // far from its own spot on the side away from the
                                                // player as the player is on the other side.
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(player.x - actor.x) < 40 ? signs[actor.layer] * 50
                                                        : -(player.x - actor.x), -(player.y - actor.y));
                                                actor.lifetime = 0;
                                                break;
                                            }
                                            if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                                actor.frameIds[12] = 0;
                                                if (checkCollision(player, actor, actor.midRange, 2) > 0) {
                                                    setAnimation(actor, 1, -1);
                                                    actor.animFrames[0] = Actor.animAttack;
                                                    if (Math.abs(r.nextInt() % 100) < 40) {
                                                        actor.lifetime = 3;
                                                    } else {
                                                        actor.lifetime = 2;
                                                    }
                                                } else {
                                                    actor.animFrames[0] = Actor.animWalk;
                                                    actor.lifetime = 3;
                                                }
                                                // Same zero guard as type 7: a zero distance becomes
                                                // 1 before it is divided by.
                                                int dx = player.x - actor.x == 0 ? 1 : player.x - actor.x;
                                                int dy = player.y - actor.y == 0 ? 1 : player.y - actor.y;
                                                // Same clamp as type 7: the x stride is at least 50,
                                                // the y stride at most 100.
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                        Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                                actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 1 && actor.lifetime == -1 && actor.damage == 0) {
                                        setAnimation(actor, 0, -1);
                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                    }
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -80);
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 3, -1);
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.flipped) {
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 9:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.hitbox[0] == 0) {
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        // The midRange check comes first, so a player inside both
                                        // ranges gets animation 1 rather than the walk.
                                        if (checkCollision(player, actor, actor.midRange, 1) > 0) {
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            setAnimation(actor, 1, -1);
                                            break;
                                        }
                                        if (checkCollision(player, actor, actor.farRange, 1) > 0) {
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            actor.damage = player.x < actor.x ? (short) 4 : (short) 8;
                                            actor.animFrames[0] = Actor.animWalk;
                                            // The actor walks the full x distance to the player's
                                            // posX with a y step of 1.
                                            Actor.setValues(actor.history, actor.x, actor.y, player.x - actor.x, 1);
                                            actor.lifetime = 0;
                                        }
                                    }
                                    break;
                                }
                                if (actor.hitbox[0] == 1) {
                                    // The actor holds animation 1 until it ends and frameIds[3]
                                    // more idle frames pass.
                                    if (actor.flipped && ++actor.frameIds[2] >= actor.frameIds[3]) {
                                        actor.frameIds[2] = 0;
                                        setAnimation(actor, 0, -1);
                                    }
                                    break;
                                }
                                if (actor.hitbox[0] == 2) {}
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 3, -1);
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    // The reaction step is 16, negative when counters[0] is 2.
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -16 : 16, 1);
                                    actor.animFrames[0] = Actor.animAttack;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.flipped) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 10:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (checkCollision(player, actor, actor.nearRange, 1) > 0) {
                                        // The layer here is the reverse of the other branches. The
                                        // retreat moves by -dx and -dy, landing on the far side of
                                        // the actor from the player.
                                        actor.layer = player.x < actor.x ? (byte) 1 : (byte) 2;
                                        Actor.setValues(actor.history, actor.x, actor.y, -(player.x - actor.x), -(player.y - actor.y));
                                        actor.lifetime = 0;
                                        setAnimation(actor, 1, -1);
                                        break;
                                    }
                                    // Inside midRange the chain runs animation 2, direction 10 and
                                    // state 3. State 3 waits for animation 2 to end, then state 2
                                    // restores animation 0 and state 0.
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        if (checkCollision(player, actor, actor.midRange, 1) > 0) {
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            setAnimation(actor, 2, -1);
                                            actor.direction = 10;
                                            setState(actor.animSpeeds, 3);
                                            break;
                                        }
                                        if (checkCollision(player, actor, actor.farRange, 1) > 0) {
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            actor.damage = player.x < actor.x ? (short) 4 : (short) 8;
                                            actor.animFrames[0] = Actor.animWalk;
                                            Actor.setValues(actor.history, actor.x, actor.y, player.x - actor.x, 1);
                                            actor.lifetime = 0;
                                            setAnimation(actor, 1, -1);
                                        }
                                    }
                                    break;
                                }
                                if (actor.hitbox[0] == 2 && actor.flipped && ++actor.frameIds[2] >= actor.frameIds[3]) {
                                    actor.frameIds[2] = 0;
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            case 2:
                                if (actor.hitbox[0] == 2) {
                                    setAnimation(actor, 0, -1);
                                }
                                setState(actor.animSpeeds, 0);
                                break;
                            case 3:
                                if (actor.flipped && actor.hitbox[0] == 2) {
                                    setState(actor.animSpeeds, 2);
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 4, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    setAnimation(actor, 5, -1);
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    // The reaction step is 25, negative when counters[0] is 2, and
                                    // uses animHurt.
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -25 : 25, 1);
                                    actor.animFrames[0] = Actor.animHurt;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 11:
                    if (actor.visible) {
                        if (actor.animSpeeds[0] == 0) {
                            if (actor.damage == 0 && actor.lifetime == -1) {
                                if (!actor.active && checkCollision(player, actor, actor.viewArea, 2) > 0) {
                                    actor.active = true;
                                }
                                if (actor.active) {
                                    if (checkCollision(player, actor, actor.nearRange, 2) > 0) {
                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                        Actor.setValues(actor.history, actor.x, actor.y,
                                                Math.abs(player.x - actor.x) < 40 ? signs[actor.layer] * 60 : -(player.x - actor.x),
                                                -(player.y - actor.y));
                                        actor.animFrames[0] = Actor.animJump;
                                        actor.lifetime = 3;
                                    } else if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        if (checkCollision(player, actor, actor.midRange, 2) > 0) {
                                            // Within attack range the actor enters state 2, which
                                            // returns to state 0 once damage is 0 and lifetime is
                                            // -1.
                                            setState(actor.animSpeeds, 2);
                                            int roll = Math.abs(r.nextInt()) % 100;
                                            // When the y distance is under 16 and the roll is
                                            // 0..59, the special starts through dead and direction
                                            // 10 instead of a move. lifetime then stays -1, which
                                            // the check below uses to skip the move.
                                            if (Math.abs(actor.y - player.y) < 16 && roll < 60) {
                                                actor.dead = true;
                                                actor.direction = 10;
                                            } else if (Math.abs(r.nextInt() % 100) < 40) {
                                                actor.lifetime = 3;
                                            } else {
                                                actor.lifetime = 2;
                                            }
                                        } else {
                                            actor.animFrames[0] = Actor.animWalk;
                                            actor.lifetime = 3;
                                        }
                                        // Only the dead branch leaves lifetime at -1 here, since
                                        // this whole block runs only while lifetime was -1.
                                        if (actor.lifetime != -1) {
                                            // The zero guard and clamp are the same as for the
                                            // other chasers: x at least 50 in size, y at most 100.
                                            int dx = player.x - actor.x == 0 ? 1 : player.x - actor.x;
                                            int dy = player.y - actor.y == 0 ? 1 : player.y - actor.y;
                                            Actor.setValues(actor.history, actor.x, actor.y, Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                    Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                        }
                                    }
                                }
                            }
                        } else if (actor.animSpeeds[0] == 2) {
                            if (actor.lifetime == -1 && actor.damage == 0) {
                                setState(actor.animSpeeds, 0);
                                actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                            }
                        } else if (actor.animSpeeds[0] == 10) {
                            if (actor.widths[0] == 0) {
                                if (actor.counters[1] == 0) {
                                    actor.damage = 2;
                                    actor.lifetime = 1;
                                    Actor.syncPosition(actor);
                                    actor.animFrames[1] = Actor.animWalk;
                                    Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                    setAnimation(actor, 4, -1);
                                    playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                    actor.counters[1]++;
                                } else if (actor.flipped) {
                                    actor.visible = false;
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                            } else {
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -16 : 16, 1);
                                    actor.animFrames[0] = Actor.animAttack;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                            }
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 12:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                // Animations 0 and 1 use the decision timer below. The others form
                                // the attack chain: wind-up 5, then 2, then 6.
                                if (actor.hitbox[0] != 1 && actor.hitbox[0] != 0) {
                                    if (actor.hitbox[0] == 5) {
                                        if (actor.flipped) {
                                            actor.damage = player.x < actor.x ? (short) 4 : (short) 8;
                                            actor.animFrames[0] = Actor.animAttack;
                                            // Once wind-up animation 5 ends, the lunge is 40 along
                                            // signs[layer].
                                            Actor.syncPosition(actor);
                                            Actor.setValues(actor.history, actor.x, actor.y, signs[actor.layer] * 40, 1);
                                            actor.lifetime = 0;
                                            setAnimation(actor, 2, -1);
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 2) {
                                        if (actor.damage == 0 && actor.lifetime == -1) {
                                            // The limit is rewritten each frame, so the pause
                                            // after the lunge is always 15 frames whatever the
                                            // actor started with.
                                            actor.frameIds[3] = 15;
                                            if (++actor.frameIds[2] >= actor.frameIds[3]) {
                                                actor.frameIds[2] = 0;
                                                actor.damage = actor.layer == 1 ? (short) 4 : (short) 8;
                                                actor.animFrames[0] = Actor.animIdle;
                                                // The actor steps back 64 against signs[layer].
                                                Actor.setValues(actor.history, actor.x, actor.y, -signs[actor.layer] * 64, 1);
                                                actor.lifetime = 0;
                                                setAnimation(actor, 6, -1);
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 6) {
                                        if (actor.damage == 0 && actor.lifetime == -1) {
                                            setAnimation(actor, 0, -1);
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 3) {}
                                    break;
                                }
                                if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                    actor.frameIds[12] = 0;
                                    if (checkCollision(player, actor, actor.midRange, 1) > 0) {
                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                        setAnimation(actor, 5, -1);
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        break;
                                    }
                                    if (checkCollision(player, actor, actor.farRange, 1) > 0) {
                                        setAnimation(actor, 1, -1);
                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                        actor.damage = player.x < actor.x ? (short) 4 : (short) 8;
                                        actor.animFrames[0] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, player.x - actor.x, 1);
                                        actor.lifetime = 0;
                                    }
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        Actor.syncPosition(actor);
                                        setAnimation(actor, 3, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        actor.damage = 0;
                                        actor.lifetime = -1;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    setAnimation(actor, 4, -1);
                                    actor.damage = 0;
                                    actor.lifetime = -1;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.flipped) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    actor.lifetime = 0;
                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 13:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (actor.hitbox[0] == 0) {
                                        if (!actor.active && checkCollision(player, actor, actor.viewArea, 2) > 0) {
                                            actor.active = true;
                                        }
                                        if (actor.active) {
                                            if (checkCollision(player, actor, actor.nearRange, 1) > 0) {
                                                actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                Actor.setValues(actor.history, actor.x, actor.y,
                                                        Math.abs(player.x - actor.x) < 40 ? signs[actor.layer] * 60
                                                        : -(player.x - actor.x), -(player.y - actor.y));
                                                actor.animFrames[0] = Actor.animWalk;
                                                actor.lifetime = 0;
                                                break;
                                            }
                                            if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                                actor.frameIds[12] = 0;
                                                if (checkCollision(player, actor, actor.midRange, 1) > 0) {
                                                    setAnimation(actor, 1, -1);
                                                    int roll = Math.abs(r.nextInt()) % 100;
                                                    // When the y distance is under 16 and the roll is
                                                    // 0..49 (50%), the special starts: direction 17, a
                                                    // longer decision wait of 20 frames, and an effect
                                                    // at the offset from matrix[0] to the actor.
                                                    if (Math.abs(actor.y - player.y) < 16 && roll < 50) {
                                                        actor.frameIds[13] = 20;
                                                        actor.dead = true;
                                                        actor.direction = 17;
                                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                        playAnim(actor, 3, 46, actor.matrix[0][0] - actor.x, actor.matrix[0][1] - actor.y, actor.layer,
                                                                19, 1, 1, -1, 0);
                                                        break;
                                                    }
                                                    // Ordinary attacks reset the decision wait to 10
                                                    // frames.
                                                    actor.frameIds[13] = 10;
                                                    actor.animFrames[0] = Actor.animJump;
                                                    if (Math.abs(r.nextInt() % 100) < 40) {
                                                        actor.lifetime = 3;
                                                    } else {
                                                        actor.lifetime = 2;
                                                    }
                                                    // The zero guard and the 50/100 stride clamp are
                                                    // shared with types 7, 8 and 11.
                                                    int dx = player.x - actor.x == 0 ? 1 : player.x - actor.x;
                                                    int dy = player.y - actor.y == 0 ? 1 : player.y - actor.y;
                                                    Actor.setValues(actor.history, actor.x, actor.y,
                                                            Math.abs(dx) < 50 ? dx * 50 / Math.abs(dx) : dx,
                                                            Math.abs(dy) < 100 ? dy : dy * 100 / Math.abs(dy));
                                                    actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.hitbox[0] == 1 && actor.lifetime == -1) {
                                        setAnimation(actor, 0, -1);
                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                    }
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                        setAnimation(actor, 2, -1);
                                        playAnim(actor, 4, (actor.maxHealth & 0xffffff7f) - 5, 0, 0, actor.layer, 22, 1, 1, -1, 0);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.counters[1] == 0) {
                                    actor.counters[1]++;
                                    Actor.setPosition(actor, actor.x, actor.y, 0);
                                    setAnimation(actor, 3, -1);
                                    Actor.setValues(actor.history, actor.x, actor.y, actor.counters[0] == 2 ? -16 : 16, 1);
                                    actor.animFrames[0] = Actor.animAttack;
                                    actor.damage = actor.counters[0] == 2 ? (short) 8 : (short) 4;
                                    actor.lifetime = 0;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1 && actor.flipped) {
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    setAnimation(actor, actor.hitbox[1], -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 14:
                    if (actor.visible) {
                        int animOffset = 0;
                        // State 75 shifts every animation index of this type by 7, so both sets
                        // must keep the same order of entries 0 to 6.
                        if (stageId == 75) {
                            animOffset = 7;
                        }
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                // The limit is rewritten each frame, giving a fixed 16-frame wait
                                // between teleports.
                                actor.frameIds[13] = 16;
                                // blocked[2] marks a teleport cycle in progress. State 3 sets it;
                                // state 2, or the end of animation 1, clears it.
                                if (!actor.blocked[2]) {
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[12] = 0;
                                        chooseAction(actor, 2, 1);
                                        // lastHit, read after updateProjectiles, picks one of five
                                        // placements. Cases 0 and 1 put the actor 80 beside the
                                        // player. Case 2 puts it on the player's x, jumpHeights[0]
                                        // + 48 further in y. Cases 3 and 4 put it 48 beside the
                                        // player with a y offset. Near an edge the side flips:
                                        // case 0 with player.x 60 lands at 140.
                                        switch (actor.lastHit) {
                                            case 0:
                                                setAnimation(actor, 5 + animOffset, -1);
                                                if (player.x > 70) {
                                                    Actor.setPosition(actor, player.x - 80, player.y, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.x + 80, player.y, 0);
                                                break;
                                            case 1:
                                                setAnimation(actor, 5 + animOffset, -1);
                                                if (player.x < screenWidth - 70) {
                                                    Actor.setPosition(actor, player.x + 80, player.y, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.x - 80, player.y, 0);
                                                break;
                                            case 2:
                                                setAnimation(actor, 6 + animOffset, -1);
                                                if (player.x < screenWidth - 70) {
                                                    Actor.setPosition(actor, player.x, player.y + player.paths[0] + 48, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.x, player.y + player.paths[0] + 48, 0);
                                                break;
                                            case 3:
                                                setAnimation(actor, 2 + animOffset, -1);
                                                if (player.x > 48) {
                                                    // The y offset is 40..79.
                                                    Actor.setPosition(actor, player.x - 48, player.y + Math.abs(r.nextInt() % 40) + 40, 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.x + 48, player.y + Math.abs(r.nextInt() % 40) + 40, 0);
                                                break;
                                            case 4:
                                                setAnimation(actor, 2 + animOffset, -1);
                                                if (player.x < screenWidth - 48) {
                                                    // nextInt() % 40 + 10 lies in -29..49 before
                                                    // Math.abs, so the offset is 0..49, and 1..29 can
                                                    // each come from two remainders.
                                                    Actor.setPosition(actor, player.x + 48, player.y + Math.abs(r.nextInt() % 40 + 10), 0);
                                                    break;
                                                }
                                                Actor.setPosition(actor, player.x - 48, player.y + Math.abs(r.nextInt() % 40 + 10), 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        // The actor faces the player after the move.
                                        actor.layer = actor.x > player.x ? (byte) 2 : (byte) 1;
                                        setState(actor.animSpeeds, 3);
                                    }
                                    break;
                                }
                                // While blocked[2] is set, animation 0 leads to 1, and the end of
                                // 1 clears blocked[2] so the next teleport may start.
                                if (actor.hitbox[0] == 0 + animOffset) {
                                    setAnimation(actor, 1 + animOffset, -1);
                                    break;
                                }
                                if (actor.hitbox[0] == 1 + animOffset && actor.flipped) {
                                    actor.blocked[2] = false;
                                }
                                break;
                            // In state 2, animation 3 leads to 4. Once 4, 5 or 6 ends, the cycle
                            // closes: blocked[2] is cleared, animation 0 plays and the state
                            // returns to 0.
                            case 2:
                                if (actor.flipped) {
                                    if (actor.hitbox[0] == 3 + animOffset) {
                                        setAnimation(actor, 4 + animOffset, -1);
                                        break;
                                    }
                                    if (actor.hitbox[0] != 4 + animOffset && actor.hitbox[0] != 5 + animOffset && actor.hitbox[0] != 6 + animOffset) {
                                        break;
                                    }
                                    actor.blocked[2] = false;
                                    setAnimation(actor, 0 + animOffset, -1);
                                    setState(actor.animSpeeds, 0);
                                }
                                break;
                            case 3:
                                // State 3 sets blocked[2] for the whole cycle. After animation 2
                                // it moves on to animation 3; any other animation goes straight to
                                // state 2.
                                if (!actor.blocked[2]) {
                                    actor.blocked[2] = true;
                                }
                                if (actor.hitbox[0] == 2 + animOffset) {
                                    if (actor.flipped) {
                                        setAnimation(actor, 3 + animOffset, -1);
                                        setState(actor.animSpeeds, 2);
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, 2);
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 1, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        // Only the leader clears flags[60]. The wake-up check
                                        // required it to be 1, and its being 0 lets the drop block
                                        // run in state 49.
                                        if (actor.owner == null) {
                                            flags[60] = 0;
                                        }
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                                break;
                            case 11:
                                // flags[66] makes this setup run only once; it also resets
                                // version and revision to 1.
                                if (actor.grid[0][8] == 0) {
                                    actor.blocked[2] = true;
                                    if (flags[66] == 0) {
                                        flags[65] = 30;
                                        flags[66] = 1;
                                        flags[49] = 1;
                                        introFade = 1;
                                        outroFade = 1;
                                        flags[9] = 0;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 15:
                    if (actor.visible) {
                        stateSwitch: switch (actor.animSpeeds[0]) {
                            case 0:
                                switch (actor.hitbox[0]) {
                                    case 0:
                                        actor.frameIds[9] = 15;
                                        // frameIds[8] counts every frame in this state, moving or
                                        // not, and is reset only when a new hop starts. So the
                                        // special at the limit of 15 fires when the actor turns
                                        // idle after a move that took at least 15 frames. After a
                                        // shorter move it simply hops again.
                                        actor.frameIds[8]++;
                                        if (actor.damage == 0 && actor.lifetime == -1) {
                                            if (actor.frameIds[8] < actor.frameIds[9]) {
                                                if (checkCollision(player, actor, actor.nearRange, 2) > 0) {
                                                    actor.frameIds[8] = 0;
                                                    actor.animFrames[0] = Actor.animWalk;
                                                    actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                    Actor.setValues(actor.history, actor.x, actor.y, player.x - actor.x > 0 ? -64 : 64,
                                                            Math.abs(player.y - actor.y));
                                                    actor.lifetime = 3;
                                                } else {
                                                    actor.frameIds[8] = 0;
                                                    actor.animFrames[0] = Actor.animJump;
                                                    actor.animFrames[1] = Actor.animJump;
                                                    actor.lifetime = 3;
                                                    // nextInt() % 40 lies in -39..39. Adding 20 away
                                                    // from zero gives an x offset of 20..59 on either
                                                    // side of the player. For example, spread -7 gives
                                                    // -27 and spread 0 gives +20.
                                                    int spread = r.nextInt() % 40;
                                                    int offsetX = spread + (spread >= 0 ? 20 : -20);
                                                    // The y offset is 20..49, added to the player's
                                                    // posY.
                                                    int offsetY = Math.abs(r.nextInt() % 30) + 20;
                                                    int dx = player.x + offsetX - actor.x;
                                                    int dy = player.y + offsetY - actor.y;
                                                    // Short positive vertical steps are stretched to 32.
                                                    // Only positive dy is raised, so a dy of 12 becomes
                                                    // 32 while a dy of -5 stays -5.
                                                    if (dy > 0 && dy < 32) {
                                                        dy = 32;
                                                    }
                                                    // x steps always end up at least 32 in size. dx 10
                                                    // becomes 32, dx -5 becomes -32, and dx 0 counts as
                                                    // positive and becomes 32.
                                                    if (dx >= 0 && dx < 32) {
                                                        dx = 32;
                                                    } else if (dx < 0 && dx > -32) {
                                                        dx = -32;
                                                    }
                                                    Actor.setValues(actor.history, actor.x, actor.y, dx, dy);
                                                    actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                    actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                                }
                                            } else if (actor.frameIds[8] >= actor.frameIds[9]) {
                                                actor.frameIds[8] = 0;
                                                chooseAction(actor, 1, 1);
                                                switch (actor.lastHit) {
                                                    case 0:
                                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                        setAnimation(actor, 1, -1);
                                                        setState(actor.animSpeeds, 3);
                                                        actor.animFrames[0] = Actor.animHurt;
                                                        // The step is 1.5 times the x distance to the
                                                        // player. The shift rounds toward negative infinity:
                                                        // dx 40 gives 60, while dx -41 gives -123 >> 1 =
                                                        // -62.
                                                        Actor.setValues(actor.history, actor.x, actor.y, (player.x - actor.x) * 3 >> 1,
                                                                player.y - actor.y);
                                                        break;
                                                    case 1:
                                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                        setAnimation(actor, 3, -1);
                                                        actor.animFrames[1] = (byte) (Actor.animAttack << 1);
                                                        Actor.setValues(actor.history, actor.x, actor.y, 0,
                                                                actor.y >= screenHeight - 150 ? screenHeight - actor.y - 64 : 150);
                                                        actor.lifetime = 1;
                                                        setState(actor.animSpeeds, 3);
                                                        break;
                                                    case 2:
                                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                                        setAnimation(actor, 1, -1);
                                                        actor.animFrames[1] = Actor.animHurt;
                                                        // When y is above 150 the actor moves to 150 (y 40
                                                        // steps 110); otherwise it takes a token step of 1.
                                                        Actor.setValues(actor.history, actor.x, actor.y, 0, actor.y < 150 ? 150 - actor.y : 1);
                                                        actor.lifetime = 1;
                                                        setState(actor.animSpeeds, 3);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                        // Every exit from this inner switch uses break
                                        // stateSwitch. A plain break would leave only the inner
                                        // switch and fall through into case 2 of the state switch,
                                        // running its code in the same frame.
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 2:
                                // Every case here also ends with break stateSwitch. A plain break
                                // would fall through into case 3.
                                switch (actor.hitbox[0]) {
                                    case 2:
                                        if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                            // Each animation is followed by a pause before state
                                            // 0: 8 frames after animation 2, 10 after 5, and 2
                                            // after 6. The counter only increments while below the
                                            // limit, so the switch happens one frame after it
                                            // reaches it (the 9th idle frame for a limit of 8).
                                            actor.frameIds[7] = 8;
                                            if (actor.frameIds[6] < actor.frameIds[7]) {
                                                actor.frameIds[6]++;
                                            } else {
                                                actor.frameIds[6] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 5:
                                        if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                            actor.hidden = false;
                                            actor.frameIds[7] = 10;
                                            if (actor.frameIds[6] < actor.frameIds[7]) {
                                                actor.frameIds[6]++;
                                            } else {
                                                actor.frameIds[6] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 6:
                                        if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                            actor.frameIds[7] = 2;
                                            if (actor.frameIds[6] < actor.frameIds[7]) {
                                                actor.frameIds[6]++;
                                            } else {
                                                actor.frameIds[6] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 3:
                                // Each case ends with break stateSwitch. A plain break would fall
                                // through into case 10 and run the widths[0] check there.
                                switch (actor.hitbox[0]) {
                                    case 1:
                                        if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                            // lastHit 2 ends with the special (dead, direction 18)
                                            // plus a 16 step whose sign follows layer. lastHit 0
                                            // turns to animation 6. Any other value keeps waiting.
                                            if (actor.lastHit == 2) {
                                                setAnimation(actor, 2, -1);
                                                actor.dead = true;
                                                actor.direction = 18;
                                                setState(actor.animSpeeds, 2);
                                                Actor.setValues(actor.history, actor.x, actor.y, actor.layer == 2 ? 16 : -16, 1);
                                                actor.animFrames[1] = 20;
                                                actor.damage = 4;
                                                actor.lifetime = 0;
                                            } else if (actor.lastHit == 0) {
                                                setAnimation(actor, 6, -1);
                                                setState(actor.animSpeeds, 2);
                                                actor.damage = actor.layer == 1 ? (short) 8 : (short) 4;
                                                actor.lifetime = 3;
                                            }
                                        }
                                        break stateSwitch;
                                    case 3:
                                    case 4:
                                        if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                            // When animation 3 ends, a jump of -320 in y starts
                                            // with hidden set. When animation 4 ends, state 2
                                            // begins with animation 5, and the end of that
                                            // animation clears hidden.
                                            if (actor.hitbox[0] == 3) {
                                                setAnimation(actor, 4, -1);
                                                Actor.setValues(actor.history, actor.x, actor.y, 10, -320);
                                                actor.animFrames[1] = 30;
                                                actor.hidden = true;
                                                actor.damage = 2;
                                                actor.lifetime = 1;
                                            } else if (actor.hitbox[0] == 4) {
                                                setState(actor.animSpeeds, 2);
                                                setAnimation(actor, 5, -1);
                                            }
                                        }
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        actor.damage = 2;
                                        actor.lifetime = 1;
                                        Actor.syncPosition(actor);
                                        actor.animFrames[1] = Actor.animWalk;
                                        // Type 15 defeat: animation 9 with a push of 100 in
                                        // negative y. Only the leader clears flags[60]
                                        // afterwards.
                                        Actor.setValues(actor.history, actor.x, actor.y, 1, -100);
                                        setAnimation(actor, 9, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                        if (actor.owner == null) {
                                            flags[60] = 0;
                                        }
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 16:
                    if (actor.visible) {
                        switch (actor.animSpeeds[0]) {
                            case 0:
                                actor.frameIds[9] = 25;
                                if (actor.frameIds[8] < actor.frameIds[9]) {
                                    actor.frameIds[8]++;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    // Close range only triggers while the actor is at least 4
                                    // tiles from either screen edge, so these moves never start
                                    // near the border.
                                    if (checkCollision(player, actor, actor.nearRange, 1) > 0 && actor.x > tileSize * 4 && actor.x < screenWidth - tileSize * 4) {
                                        // A roll of 0..9 (10%) charges 3 tiles away from the
                                        // player with animation 10. A roll of 10..19 (10%) dashes
                                        // 80 toward the player with animation 5. A roll of 20..99
                                        // starts no move.
                                        int roll = Math.abs(r.nextInt() % 100);
                                        if (roll < 10) {
                                            actor.animFrames[0] = Actor.animAttack;
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            Actor.setValues(actor.history, actor.x, actor.y, actor.x - player.x < 0 ? -tileSize * 3 : tileSize * 3,
                                                    Math.abs(player.y - actor.y));
                                            actor.lifetime = 0;
                                            setAnimation(actor, 10, -1);
                                        } else if (roll < 20) {
                                            int dashX = player.x > actor.x ? 80 : -80;
                                            Actor.setValues(actor.history, actor.x, actor.y, dashX, 1);
                                            setAnimation(actor, 5, -1);
                                        }
                                        // This setup is shared by both moves above.
                                        if (roll < 20) {
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.lifetime = 0;
                                        }
                                    } else if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        // The limit becomes 4 after the first expiry, so only the
                                        // first wait uses the frameIds[13] the actor started with.
                                        actor.frameIds[13] = 4;
                                        actor.frameIds[12] = 0;
                                        if (checkCollision(player, actor, actor.midRange, 1) > 0) {
                                            chooseAction(actor, 2, 1);
                                            actor.layer = player.x > actor.x ? (byte) 1 : (byte) 2;
                                            switch (actor.lastHit) {
                                                case 0:
                                                    flags[91] = 1;
                                                    setAnimation(actor, 0, -1);
                                                    break;
                                                case 1:
                                                    setAnimation(actor, 9, 5);
                                                    break;
                                                case 2:
                                                    setAnimation(actor, 1, -1);
                                                    break;
                                                case 3:
                                                    setAnimation(actor, 9, 6);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            setState(actor.animSpeeds, 2);
                                        } else if (actor.hitbox[0] == 2) {
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            int dx = player.x - actor.x;
                                            if (dx == 0) {
                                                // % binds before * and +, so this is (nextInt() %
                                                // tileSize) * 4 + tileSize * 2. With tileSize 16 it
                                                // lies between -28 and 92.
                                                dx = r.nextInt() % tileSize * 4 + tileSize * 2;
                                            }
                                            int distance = Math.abs(dx);
                                            // The left operand is evaluated first, so -dx *
                                            // tileSize * 8 / dx is exactly -8 * tileSize whatever
                                            // the sign of dx (for example -128 with tileSize 16).
                                            // Farther away, the step stops 4 tiles short of the
                                            // player: with tileSize 16, dx 100 gives 100 - 64 = 36
                                            // and dx -100 gives -36. A distance of exactly 4 tiles
                                            // yields 0, which the next check replaces.
                                            int moveX = distance < tileSize * 2 ? -dx * tileSize * 8 / dx
                                                    : dx - dx * tileSize * 4 / distance;
                                            if (moveX == 0) {
                                                // signs is indexed with 1 or 2, the same range layer
                                                // takes, and the size is 16..47.
                                                moveX = signs[Math.abs(r.nextInt() % 2) + 1]
                                                        * (Math.abs(r.nextInt() % 32) + 16);
                                            }
                                            Actor.setValues(actor.history, actor.x, actor.y, moveX, 1);
                                            actor.lifetime = 0;
                                            // Animation 5 plays when signs[layer] times history[2]
                                            // is zero or positive, and animation 10 when it is
                                            // negative.
                                            if (signs[actor.layer] * actor.history[2] >= 0) {
                                                setAnimation(actor, 5, -1);
                                            } else if (signs[actor.layer] * actor.history[2] < 0) {
                                                setAnimation(actor, 10, -1);
                                            }
                                        }
                                    }
                                    // When no move started, the actor settles on animation 2.
                                    if (actor.damage == 0 && actor.lifetime == -1 && actor.animSpeeds[0] == 0) {
                                        setAnimation(actor, 2, -1);
                                    }
                                    break;
                                }
                                if (actor.flipped) {
                                    if (actor.hitbox[0] == 10) {
                                        setAnimation(actor, 11, -1);
                                        break;
                                    }
                                    if (actor.hitbox[0] == 5) {
                                        setAnimation(actor, 6, -1);
                                    }
                                }
                                break;
                            case 2:
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (actor.lastHit == 2) {
                                        // The actor waits in state 2 until stage is 2.
                                        if (actor.frame == 2) {
                                            actor.dead = true;
                                            actor.direction = 13;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break;
                                    }
                                    if (actor.lastHit == 1) {
                                        // lastHit 1 runs a chain: animation 9, then a 16 hop
                                        // against signs[layer] with animation 4; when 4 ends, dead
                                        // with direction 20 and animation 14; then state 3.
                                        if (actor.hitbox[0] == 9) {
                                            actor.animFrames[0] = Actor.animAttack;
                                            setAnimation(actor, 4, -1);
                                            Actor.setValues(actor.history, actor.x, actor.y, -signs[actor.layer] * 16, 1);
                                            actor.lifetime = 0;
                                            actor.damage = 4;
                                            break;
                                        }
                                        if (actor.flipped && actor.hitbox[0] == 4) {
                                            actor.dead = true;
                                            actor.direction = 20;
                                            setAnimation(actor, 14, -1);
                                            break;
                                        }
                                        if (actor.hitbox[0] == 14) {
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break;
                                    }
                                    setState(actor.animSpeeds, 3);
                                }
                                break;
                            case 3:
                                if (actor.flipped) {
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 2, -1);
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 8, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.flipped) {
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 17:
                    if (actor.visible) {
                        stateSwitch: switch (actor.animSpeeds[0]) {
                            case 0:
                                actor.frameIds[9] = 25;
                                if (actor.frameIds[8] < actor.frameIds[9]) {
                                    actor.frameIds[8]++;
                                }
                                if (actor.damage == 0 && actor.lifetime == -1) {
                                    if (checkCollision(player, actor, actor.nearRange, 1) > 0 && actor.x > 32 && actor.x < screenWidth - 32) {
                                        // <= 40 accepts 41 of the 100 values, so the evade with
                                        // animation 4 fires 41% of the time.
                                        if (Math.abs(r.nextInt() % 100) <= 40) {
                                            actor.lastHit = 0;
                                            setAnimation(actor, 4, -1);
                                            setState(actor.animSpeeds, 2);
                                            break;
                                        }
                                        actor.animFrames[0] = Actor.animAttack;
                                        actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                        // The actor steps 48 away from the player; when the actor
                                        // is left of the player, the step is -48.
                                        Actor.setValues(actor.history, actor.x, actor.y, actor.x - player.x < 0 ? -48 : 48, Math.abs(player.y - actor.y));
                                        actor.lifetime = 0;
                                        setAnimation(actor, 2, -1);
                                        break;
                                    }
                                    if (++actor.frameIds[12] >= actor.frameIds[13]) {
                                        actor.frameIds[13] = 4;
                                        actor.frameIds[12] = 0;
                                        int roll = Math.abs(r.nextInt() % 100);
                                        actor.layer = player.x > actor.x ? (byte) 1 : (byte) 2;
                                        // <= 60 passes 61 of 100 rolls. On those rolls every path
                                        // leaves the state switch, so the hop below runs only on
                                        // the other 39.
                                        if (roll <= 60) {
                                            chooseAction(actor, 2, 1);
                                            switch (actor.lastHit) {
                                                case 0:
                                                    actor.lastHit = 0;
                                                    setAnimation(actor, 4, 3);
                                                    setState(actor.animSpeeds, 2);
                                                    break stateSwitch;
                                                case 1:
                                                    actor.direction = 12;
                                                    setAnimation(actor, 3, -1);
                                                    setState(actor.animSpeeds, 2);
                                                    break stateSwitch;
                                                default:
                                                    break stateSwitch;
                                            }
                                        }
                                        if (actor.hitbox[0] == 0) {
                                            actor.animFrames[0] = Actor.animJump;
                                            actor.layer = player.x < actor.x ? (byte) 2 : (byte) 1;
                                            int dx = player.x - actor.x;
                                            while (dx == 0) {
                                                // The fallback lies in -31..95.
                                                dx = r.nextInt() % 64 + 32;
                                            }
                                            int distance = Math.abs(dx);
                                            // Same rule with fixed sizes. Closer than 32 gives
                                            // -128; otherwise the step stops 60 short. So dx 100
                                            // gives 40, dx -90 gives -30, and dx 60 gives 0, which
                                            // the check below replaces.
                                            int moveX = distance < 32 ? -dx * 128 / dx : dx - dx * 60 / distance;
                                            if (moveX == 0) {
                                                moveX = signs[Math.abs(r.nextInt() % 2) + 1]
                                                        * (Math.abs(r.nextInt() % 32) + 16);
                                            }
                                            Actor.setValues(actor.history, actor.x, actor.y, moveX, 1);
                                            actor.lifetime = 0;
                                            // As in type 16, animation 1 plays when the product is
                                            // zero or positive and animation 2 when it is
                                            // negative.
                                            if (signs[actor.layer] * actor.history[2] >= 0) {
                                                setAnimation(actor, 1, -1);
                                                break;
                                            }
                                            if (signs[actor.layer] * actor.history[2] < 0) {
                                                setAnimation(actor, 2, -1);
                                            }
                                        }
                                        break;
                                    }
                                    if (actor.damage == 0 && actor.lifetime == -1) {
                                        setAnimation(actor, 0, -1);
                                    }
                                }
                                break;
                            case 2:
                                if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                    // lastHit 1 goes to state 3 with direction 12. lastHit 0 runs
                                    // animation 4, a screen-wide run along signs[layer] with
                                    // animation 5, then animation 6, then state 3.
                                    if (actor.lastHit == 1) {
                                        actor.direction = 12;
                                        setState(actor.animSpeeds, 3);
                                        break;
                                    }
                                    if (actor.lastHit == 0) {
                                        if (actor.hitbox[0] == 4) {
                                            actor.animFrames[0] = Actor.animHurt;
                                            setAnimation(actor, 5, -1);
                                            Actor.setValues(actor.history, actor.x, actor.y, signs[actor.layer] * screenWidth, 1);
                                            actor.lifetime = 0;
                                            actor.damage = 4;
                                            break;
                                        }
                                        if (actor.hitbox[0] == 5) {
                                            setAnimation(actor, 6, 2);
                                            break;
                                        }
                                        if (actor.hitbox[0] == 6) {
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break;
                                    }
                                    setState(actor.animSpeeds, 3);
                                }
                                break;
                            case 3:
                                if (actor.flipped && actor.damage == 0 && actor.lifetime == -1) {
                                    setState(actor.animSpeeds, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 9, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    if (actor.flipped) {
                                        actor.visible = false;
                                        setState(actor.animSpeeds, actor.animSpeeds[1]);
                                    }
                                    break;
                                }
                                if (actor.flipped) {
                                    setAnimation(actor, actor.hitbox[1], -1);
                                    setState(actor.animSpeeds, actor.animSpeeds[1]);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                case 18:
                    if (actor.visible) {
                        stateSwitch: switch (actor.animSpeeds[0]) {
                            case 0:
                                // Every 10 frames updateProjectiles is called, and state 2 then
                                // branches on lastHit.
                                actor.frameIds[9] = 10;
                                if (actor.frameIds[8] < actor.frameIds[9]) {
                                    actor.frameIds[8]++;
                                }
                                if (actor.hitbox[0] == 4) {
                                    setAnimation(actor, 0, -1);
                                }
                                if (actor.frameIds[8] >= actor.frameIds[9]) {
                                    actor.frameIds[8] = 0;
                                    chooseAction(actor, 1, 1);
                                    setState(actor.animSpeeds, 2);
                                }
                                break;
                            case 2:
                                // Each branch ends with break stateSwitch, so nothing falls
                                // through into case 3.
                                switch (actor.lastHit) {
                                    case 0:
                                        setAnimation(actor, 1, -1);
                                        setState(actor.animSpeeds, 3);
                                        break stateSwitch;
                                    case 1:
                                        setAnimation(actor, 2, -1);
                                        if (actor.flipped) {
                                            actor.dead = true;
                                            actor.direction = 11;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break stateSwitch;
                                    case 2:
                                        setAnimation(actor, 1, -1);
                                        if (actor.flipped) {
                                            actor.layer = actor.x < player.x ? (byte) 1 : (byte) 2;
                                            actor.direction = 16;
                                            // skillTable is a static table on Actor, so this write
                                            // changes row 16 for every actor that reads it, not
                                            // only this one. direction is set first because it is
                                            // the row index.
                                            Actor.skillTable[actor.direction][0] = 4;
                                            Actor.skillTable[actor.direction][4] = screenWidth;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break stateSwitch;
                                    case 3:
                                        setAnimation(actor, 7, -1);
                                        if (actor.flipped) {
                                            actor.dead = true;
                                            actor.direction = 19;
                                            // This writes the shared static row 19, seen by every
                                            // actor that reads it.
                                            Actor.skillTable[actor.direction][0] = 6;
                                            Actor.skillTable[actor.direction][4] = screenWidth;
                                            setState(actor.animSpeeds, 3);
                                        }
                                        break stateSwitch;
                                    case 4:
                                        {
                                            setAnimation(actor, 1, -1);
                                            // x, y and facing of the six spawn spots
                                            int[] spots = {tileSize, tileSize * 4, 1, tileSize * 5, tileSize * 3, 1, tileSize * 8,
                                                    tileSize * 3, 1, tileSize * 12, tileSize * 4, 2, tileSize * 17, tileSize * 3, 2,
                                                    tileSize * 22, tileSize * 4, 2};
                                            if (actor.flipped) {
                                                // Math.abs(nextInt() % 6) is 0..5, the spot where
                                                // the leader will appear. The other five spots each
                                                // get a spawned unit, so exactly five fill the
                                                // five-slot array and the count < length test never
                                                // cuts the loop short.
                                                int skip = Math.abs(r.nextInt() % 6);
                                                // Only an actor without an owner spawns. The spawned
                                                // units get this actor as owner. Each spawn replaces
                                                // the previous enemies array.
                                                if (actor.owner == null) {
                                                    actor.enemies = new GameScreen[5];
                                                    int count = 0;
                                                    for (int spot = 0; spot < 6; spot++) {
                                                        if (spot != skip && count < actor.enemies.length) {
                                                            actor.enemies[count] = (GameScreen) createUnit(18, spots[spot * 3], spots[spot * 3 + 1],
                                                                    (byte) spots[spot * 3 + 2], 0, screenHeight, screenWidth, screenHeight);
                                                            // The owner link keeps spawned units out of the drop
                                                            // and unitStats block at the end. It is also what
                                                            // the type 6 branch tests through owner.maxHealth ==
                                                            // 18.
                                                            actor.enemies[count].owner = actor;
                                                            int[] widths = actor.enemies[count].widths;
                                                            actor.enemies[count].widths[1] = 1;
                                                            // Both widths start at 1. The reset done elsewhere
                                                            // copies widths[1] into widths[0].
                                                            widths[0] = 1;
                                                            actor.enemies[count].visible = true;
                                                            actor.enemies[count].active = true;
                                                            // A state of -1 matches no state case, so the
                                                            // spawned units do nothing in the state switch until
                                                            // they are given a state.
                                                            setState(actor.enemies[count].animSpeeds, -1);
                                                            setAnimation(actor.enemies[count], 0, -1);
                                                            count++;
                                                        }
                                                    }
                                                    // The leader takes the skipped spot and that spot's
                                                    // facing.
                                                    Actor.setPosition(actor, spots[skip * 3], spots[skip * 3 + 1], 0);
                                                    actor.layer = (byte) spots[skip * 3 + 2];
                                                    setAnimation(actor, 0, -1);
                                                }
                                                setState(actor.animSpeeds, 3);
                                            }
                                            break stateSwitch;
                                        }
                                    default:
                                        break stateSwitch;
                                }
                            case 3:
                                // Every branch must end with break stateSwitch, or control falls
                                // through into case 10 and its widths[0] check.
                                switch (actor.lastHit) {
                                    case 0:
                                        if (actor.flipped) {
                                            setAnimation(actor, 5, -1);
                                            actor.layer = actor.x < player.x ? (byte) 1 : (byte) 2;
                                            // Layer 1 runs to 4 tiles past the right edge and
                                            // layer 2 to 4 tiles left of 0. In both cases y goes
                                            // to tileSize * 4.
                                            Actor.setValues(actor.history, actor.x, actor.y,
                                                    actor.layer == 1 ? screenWidth + tileSize * 4 - actor.x : -(actor.x + tileSize * 4),
                                                    tileSize * 4 - actor.y);
                                            actor.lifetime = 3;
                                            actor.damage = actor.x < player.x ? (short) 8 : (short) 4;
                                            actor.animFrames[0] = Actor.animHurt;
                                        }
                                        if (actor.hitbox[0] == 5 && actor.damage == 0 && actor.lifetime == -1) {
                                            actor.frameIds[3] = 10;
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                actor.frameIds[2] = 0;
                                                setAnimation(actor, 4, -1);
                                                // After 11 frames the leader reappears 5 tiles back
                                                // in from where it stopped, at tileSize * 4. It
                                                // gets layer 2 on the right half of the screen and
                                                // layer 1 on the left.
                                                Actor.setPosition(actor, actor.x - signs[actor.layer] * (tileSize * 5), tileSize * 4, 0);
                                                actor.layer = actor.x > screenWidth >> 1 ? (byte) 2 : (byte) 1;
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 1:
                                        if (actor.flipped) {
                                            actor.frameIds[3] = 15;
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 2:
                                        if (actor.flipped) {
                                            if (actor.hitbox[0] == 1) {
                                                setAnimation(actor, 4, -1);
                                            } else if (actor.hitbox[0] == 4) {
                                                setAnimation(actor, 8, -1);
                                            } else if (actor.hitbox[0] == 8) {
                                                playAnim(actor, 3, 46, actor.matrix[0][0] - actor.x, actor.matrix[0][1] - actor.y + 15, actor.layer, 19,
                                                        1, 1, -1, 0);
                                                // For the first 50 frames after animation 8 ends,
                                                // the leader is kept dead and flags[17] is
                                                // cleared. On the 51st frame every spawned unit is
                                                // hidden and the state returns to 0. The loop needs
                                                // every enemies entry to be non-null, as the spawn
                                                // leaves them.
                                                actor.frameIds[3] = 50;
                                                if (actor.frameIds[2] < actor.frameIds[3]) {
                                                    actor.dead = true;
                                                    if (flags[17] >= 0) {
                                                        flags[17] = -1;
                                                    }
                                                }
                                                if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                    for (int k = 0; k < actor.enemies.length; k++) {
                                                        actor.enemies[k].visible = false;
                                                    }
                                                    actor.frameIds[2] = 0;
                                                    setAnimation(actor, 0, -1);
                                                    setState(actor.animSpeeds, 0);
                                                }
                                            }
                                        }
                                        break stateSwitch;
                                    case 3:
                                        if (actor.flipped) {
                                            playAnim(actor, 3, 46, actor.matrix[0][0] - actor.x, actor.matrix[0][1] - actor.y, actor.layer, 19, 1, 1, -1,
                                                    0);
                                            actor.frameIds[3] = 50;
                                            if (actor.frameIds[2] < actor.frameIds[3]) {
                                                if (flags[17] >= 0) {
                                                    flags[17] = -1;
                                                }
                                                // skillTable is read with the current direction
                                                // before direction is changed to 19. So the
                                                // comparison and the 2..5 write both use the old
                                                // row.
                                                if (actor.liveShots[19] < Actor.skillTable[actor.direction][6]) {
                                                    Actor.skillTable[actor.direction][0] = Math.abs(r.nextInt() % 4) + 2;
                                                    actor.dead = true;
                                                    actor.direction = 19;
                                                }
                                            }
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                actor.frameIds[2] = 0;
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    case 4:
                                        // The leader holds animation 0 for 25 frames. Then the
                                        // leader and all spawned units head for the horizontal
                                        // screen centre: the leader to tileSize * 4, the others
                                        // to tileSize * 2.
                                        actor.frameIds[3] = 25;
                                        if (actor.hitbox[0] == 0) {
                                            if (++actor.frameIds[2] > actor.frameIds[3]) {
                                                setAnimation(actor, 5, -1);
                                                Actor.setValues(actor.history, actor.x, actor.y, (screenWidth >> 1) - actor.x, tileSize * 4 - actor.y);
                                                actor.lifetime = 3;
                                                actor.damage = actor.x < screenWidth >> 1 ? (short) 8 : (short) 4;
                                                actor.animFrames[0] = Actor.animHurt;
                                                for (int k = 0; k < actor.enemies.length; k++) {
                                                    setAnimation(actor.enemies[k], 5, -1);
                                                    Actor.setValues(((GameScreen) actor.enemies[k]).history, actor.enemies[k].x, actor.enemies[k].y,
                                                            (screenWidth >> 1) - actor.enemies[k].x, tileSize * 2 - actor.enemies[k].y);
                                                    actor.enemies[k].lifetime = 0;
                                                    actor.enemies[k].damage = actor.enemies[k].x < screenWidth >> 1 ? (short) 8 : (short) 4;
                                                    actor.enemies[k].animFrames[0] = Actor.animHurt;
                                                }
                                            }
                                            break stateSwitch;
                                        }
                                        if (actor.hitbox[0] == 5) {
                                            // Each spawned unit is hidden as soon as its move
                                            // ends. State 0 resumes only when none is still moving
                                            // and the leader is idle as well.
                                            int stillMoving = 0;
                                            for (int k = 0; k < actor.enemies.length; k++) {
                                                if (actor.enemies[k].damage == 0 && actor.enemies[k].lifetime == -1) {
                                                    actor.enemies[k].visible = false;
                                                } else {
                                                    stillMoving = 1;
                                                }
                                            }
                                            if (actor.damage == 0 && actor.lifetime == -1 && stillMoving == 0) {
                                                setAnimation(actor, 0, -1);
                                                setState(actor.animSpeeds, 0);
                                            }
                                        }
                                        break stateSwitch;
                                    default:
                                        break stateSwitch;
                                }
                            case 10:
                                if (actor.widths[0] == 0) {
                                    if (actor.counters[1] == 0) {
                                        setAnimation(actor, 1, -1);
                                        actor.counters[1]++;
                                        break;
                                    }
                                    // The defeat waits while flags[106] is non-zero.
                                    if (actor.flipped && flags[106] == 0) {
                                        actor.visible = false;
                                        // State 11 is set whether or not the state 91 branch
                                        // applies.
                                        setState(actor.animSpeeds, 11);
                                        if (actor.owner == null) {
                                            flags[7] = 0;
                                            flags[60] = 0;
                                        }
                                        // In state 91 the hide is undone in the same frame: the
                                        // actor is visible again with full widths[0], animation 5
                                        // and state 11.
                                        if (stageId == 91) {
                                            actor.visible = true;
                                            actor.blocked[8] = false;
                                            actor.widths[0] = actor.widths[1];
                                            setAnimation(actor, 5, -1);
                                            setState(actor.animSpeeds, 11);
                                        }
                                    }
                                    break;
                                }
                                setState(actor.animSpeeds, actor.animSpeeds[1]);
                                break;
                            case 11:
                                // Leader only. Once playerUnlocks and flags[65] are both 0,
                                // the actor turns into type 14 at the player's x and y 213. The
                                // new maxHealth takes effect from the next frame; type in this
                                // call stays 18.
                                if (animId == 0 && flags[65] == 0 && actor.owner == null) {
                                    actor.maxHealth = 14;
                                    actor.active = true;
                                    flags[117] = 1;
                                    actor.blocked[2] = false;
                                    actor.damage = 2;
                                    actor.lifetime = 1;
                                    Actor.syncPosition(actor);
                                    actor.animFrames[1] = Actor.animWalk;
                                    Actor.setValues(actor.history, actor.x, actor.y, 1, -32);
                                    Actor.setPosition(actor, player.x, 213, 0);
                                    playAnim(actor, 0, 48, 0, 0, actor.layer, 19, 1, 1, -1, 0);
                                    setAnimation(actor, 0, -1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    actor.blocked[8] = true;
                    break;
                default:
                    break;
            }
        }
        // Drops and unitStats bookkeeping apply only to actors without an owner; spawned units
        // skip them.
        if (actor.owner == null) {
            // For types 14 to 18 at zero widths[0], entry 5 plus one goes to flags[55] only
            // the first time. The row flag is then set to 1 so later frames do not repeat it.
            // flags[6] must index a valid row here.
            if (type >= 14 && type <= 18 && actor.widths[0] == 0) {
                if (unitStats[flags[6] * stride] == 0 && flags[106] == 0) {
                    flags[23] = 7;
                    flags[55] = (short) (unitStats[flags[6] * stride + 5] + 1);
                }
                unitStats[flags[6] * stride] = 1;
            }
            // item drops once the enemy is beaten
            if (actor.blocked[0] && actor.counters[5] == 0 || stageId == 49 && flags[60] == 0) {
                // The raw maxHealth is tested again. Below 14 the random item tables are used; 14
                // and up get the fixed reward or the level rewards.
                if (actor.maxHealth < 14) {
                    int dropMode = 0;
                    int dropped = 0;
                    int spare = 0;
                    if (dropMode == 0) {
                        // One roll covers the whole walk. itemCosts[type] holds pairs of item id
                        // and threshold, and every entry compares the same roll. An entry with
                        // threshold 30 passes on 0..30 (31%) if its conditions hold, and the first
                        // passing entry wins.
                        int roll = Math.abs(r.nextInt() % 100);
                        for (int k = 0; k < itemCosts[type].length; k += 2) {
                            switch (itemCosts[type][k]) {
                                case 2:
                                case 3:
                                case 4:
                                    if (roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                    // Items 33 to 36 drop only while the player has none
                                    // (tiles[id] is 0).
                                    if (player.tiles[itemCosts[type][k]] == 0 && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 37:
                                    // Item 37 needs 33, 34 and 35 already held and 37 not yet
                                    // held.
                                    if (player.tiles[33] > 0 && player.tiles[35] > 0 && player.tiles[34] > 0 && player.tiles[37] == 0
                                            && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 38:
                                case 39:
                                case 40:
                                    // Items 38 to 40 need 36 held and the item itself not held.
                                    if (player.tiles[36] > 0 && player.tiles[itemCosts[type][k]] == 0 && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                case 41:
                                case 42:
                                case 43:
                                    // Items 41 to 43 need the item three below (38 to 40) held;
                                    // for example, 42 needs 39.
                                    if (player.tiles[itemCosts[type][k] - 3] > 0 && player.tiles[itemCosts[type][k]] == 0
                                            && roll <= itemCosts[type][k + 1]) {
                                        dropped = 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (dropped == 1) {
                                // The drop is a new Actor kept in parent. Its target is the item
                                // id and its maxHealth 19. It uses the itemEffects entry at twice
                                // the id and is placed at the enemy's x, y + 16.
                                actor.parent = new Actor();
                                actor.parent.target = itemCosts[type][k];
                                actor.parent.maxHealth = 19;
                                setAnimation(actor.parent, itemEffects[actor.parent.target * 2], -1);
                                Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                break;
                            }
                            // Any entry that does not drop switches on the second table and marks
                            // the check done. A drop on the first entry skips both.
                            dropMode = 2;
                            actor.counters[5] = 1;
                        }
                    }
                    if (dropMode == 2) {
                        // The roll is 0..5. Cases 0 to 4 each try one item and 5 gives nothing.
                        // Each item needs its prerequisite items held and the item itself not
                        // held.
                        switch (Math.abs(r.nextInt() % 6)) {
                            case 0:
                                if (player.tiles[15] > 0 && player.tiles[10] > 0 && player.tiles[20] == 0
                                        && Math.abs(r.nextInt() % 100) <= 2) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 20;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[30], -1);
                                    playAnim(actor.parent, 0, 37, 0, 0, actor.parent.layer, 19, 1, 1, -1, 0);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                }
                                break;
                            case 1:
                                // <= 6 gives a 7% chance.
                                if (player.tiles[11] > 0 && player.tiles[16] == 0 && Math.abs(r.nextInt() % 100) <= 6) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 16;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[32], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                }
                                break;
                            case 2:
                                if (player.tiles[12] > 0 && player.tiles[17] == 0 && Math.abs(r.nextInt() % 100) <= 6) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 17;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[34], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                }
                                break;
                            case 3:
                                if (player.tiles[13] > 0 && player.tiles[18] > 0 && player.tiles[23] == 0
                                        && Math.abs(r.nextInt() % 100) <= 3) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 23;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[46], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                    playAnim(actor.parent, 0, 37, 0, 0, actor.parent.layer, 19, 1, 1, -1, 0);
                                }
                                break;
                            case 4:
                                if (player.tiles[14] > 0 && player.tiles[19] > 0 && player.tiles[24] == 0
                                        && Math.abs(r.nextInt() % 100) <= 2) {
                                    actor.parent = new Actor();
                                    actor.parent.target = 24;
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[48], -1);
                                    Actor.setPosition(actor.parent, actor.x, actor.y + 16, 0);
                                    playAnim(actor.parent, 0, 37, 0, 0, actor.parent.layer, 19, 1, 1, -1, 0);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    if (flags[106] == 0) {
                        switch (stageId) {
                            case 11:
                            case 25:
                            case 28:
                            case 49:
                            case 66:
                                // Rewards come only in states 11, 25, 28, 49 and 66. They come
                                // once (parent still null), only if the chance entry is non-zero,
                                // and only if the player lacks the item. The item id must be 55 or
                                // more because enabled is indexed by id - 55. The reward is placed
                                // at the player, 80 further in y.
                                if (actor.parent == null && itemCosts[type][1] != 0 && player.enabled[itemCosts[type][0] - 55] == 0) {
                                    actor.parent = new Actor();
                                    actor.parent.target = itemCosts[type][0];
                                    actor.parent.maxHealth = 19;
                                    setAnimation(actor.parent, itemEffects[actor.parent.target * 2], -1);
                                    Actor.setPosition(actor.parent, player.x, player.y + 80, 0);
                                    flags[73] = 1;
                                }
                                break;
                            case 75:
                            case 91:
                                // In states 75 and 91 a boss clears the same two flags as the type
                                // 18 leader's defeat.
                                if (actor.maxHealth >= 14) {
                                    flags[7] = 0;
                                    flags[60] = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (flags[106] > 0) {
                        actor.children = new Actor[10];
                        int placed = 0;
                        // Ten slots, each with its own roll.
                        for (int slot = 0; slot < actor.children.length; slot++) {
                            int roll = Math.abs(r.nextInt() % 100);
                            roll += 30;
                            // (roll + 30) % 100 shifts the 0..99 roll: 70 becomes 0, 80 becomes 10
                            // and 10 becomes 40. The result is still 0..99.
                            int chance = roll % 100;
                            // levelThresholds rows hold an item id and an upper bound. The first
                            // row whose bound exceeds chance wins, so rows must be in increasing
                            // bound order. If chance reaches every bound, the slot stays null.
                            for (int k = 0; k < levelThresholds.length; k++) {
                                if (chance >= levelThresholds[k][1]) {
                                    continue;
                                }
                                actor.children[slot] = new Actor();
                                actor.children[slot].target = levelThresholds[k][0];
                                actor.children[slot].maxHealth = 19;
                                setAnimation(actor.children[slot], itemEffects[levelThresholds[k][0] * 2], -1);
                                // Slots are centred on levelThresholds.length, not on the ten
                                // slots. With screenWidth 240, tileSize 16 and 4 rows, slot 0 sits
                                // at 120 - 32 + 16 = 104, and each later slot is 16 further.
                                Actor.setPosition(actor.children[slot], (screenWidth >> 1) - levelThresholds.length * (tileSize >> 1) + slot * tileSize + tileSize,
                                        screenHeight >> 1, 0);
                                playAnim(actor.children[slot], 0, 37, 0, 0, actor.children[slot].layer, 19, 1, 1, -1, 0);
                                break;
                            }
                        }
                        // Set even when some slots stay null, so the level reward is created only
                        // once.
                        actor.counters[5] = 1;
                    }
                }
                // Any drop marks the check done so it is not rolled again next frame.
                if (actor.parent != null) {
                    actor.counters[5] = 1;
                }
            }
        }
        // Spawned units are updated after their owner, in array order. enemies must be non-null
        // for every actor that reaches here. Its entries may be null, which the check at the top
        // of the method returns on.
        for (int k = 0; k < actor.enemies.length; k++) {
            updateEnemy((GameScreen) actor.enemies[k]);
        }
    }
    int cellData[][][][];
    public byte actionState[];
    public short seenFlags[];
	
	private void drawUnitGroup(GameScreen group)
	{
		if (group==null) return;
		
		if (group.parent!=null)
		{
			// Each unit is placed, drawn and advanced before it is moved, so the frame shows its
			// position from before this step.
			advanceFrame(group.parent.grid[0], group.parent.x, group.parent.y, group.parent.maxHealth);
			renderer.drawMapFrame(group.parent, spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos[0]+flags[18], cameraPos[1]+flags[19], 0, 43, 240, 260);
			advanceAnimation(group.parent);
			if (!paused)
			{
				// Each unpaused frame lowers maxY by 3.
				group.parent.spriteId=-3;
				group.parent.maxY+=group.parent.spriteId;
				group.parent.damage=2;
				seekToTarget(group.parent);
			}
		}
		
		if (group.children!=null)
		{
			for (int a=0; a<group.children.length; a++)
			{
				if (group.children[a]!=null)
				{
					advanceFrame(group.children[a].grid[0], group.children[a].x, group.children[a].y, group.children[a].maxHealth);
					renderer.drawMapFrame(group.children[a], spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos[0]+flags[18], cameraPos[1]+flags[19], 0, 43, 240, 260);
					advanceAnimation(group.children[a]);
					if (!paused)
					{
						group.children[a].spriteId=-3;
						group.children[a].maxY+=group.children[a].spriteId;
						group.children[a].damage=2;
						seekToTarget(group.children[a]);
					}
				}
			}
		}
	}
		
	/**
	 * Contact test between the bodies of hero and unit: below 3000 when they touch. Every caller
	 * passes 2, 0, false; those arguments do not change the result.
	 */
	private int distanceTo(LevelData hero, Actor unit, int mode, int range, boolean flag)
	{
		int[] a = getBounds(hero);
		int[] b = getBounds(unit);
		return hitTest(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3], 4);
	}
	
	/**
	 * Grants and removes the units of the group that are close enough to the player.
	 */
	private void pickUpGroupItems(GameScreen group)
	{
		if (group.parent!=null)
		{
			// Removing the unit right after granting it stops it from being granted again next
			// frame.
			if (distanceTo(player, group.parent, 2, 0, false)<3000)
			{
				grantItem(group.parent.target);
				group.parent=null;
			}
		}
		
		if (group.children!=null)
		{
			for (int a=0; a<group.children.length; a++)
			{
				if (group.children[a]!=null)
				{
					if (distanceTo(player, group.children[a], 2, 0, false)<3000)
					{
						grantItem(group.children[a].target);
						group.children[a]=null;
						flags[7]=0;
					}
				}
			}
		}
	}
		
	/**
	 * Creates the items not yet collected on the given stage.
	 */
	private void spawnUnitsForNode(int stage)
	{
		// Only the entry for the given stage is used. Row 0 of each entry holds the stage id, and
		// each later row holds tile x, tile y, item id and a taken flag.
		for (int a=0; a<cellData[flags[106]].length; a++)
		{
			if (cellData[flags[106]][a][0][0]!=stage)
			{
				// If no entry matches the stage, doors stays empty.
				doors = new Actor[0];
				continue;
			}
			
			int j = 0;
			
			// The first pass counts the untaken items so the array can be sized exactly. The
			// second pass fills it in the same order.
			for (int b=1; b<cellData[flags[106]][a].length; b++)
			{
				if (cellData[flags[106]][a][b][3]==0)
				{
					j++;
				}
			}
			
			doors = new Actor[j];
			j = 0;
			
			for (int b=1; b<cellData[flags[106]][a].length; b++)
			{
				if (cellData[flags[106]][a][b][3]==0)
				{
					doors[j] = new Actor();
					doors[j].target = cellData[flags[106]][a][b][2];
					doors[j].maxHealth = 19;
					
					setAnimation(doors[j], itemEffects[doors[j].target*2], -1);
					// This places the item by tile. For example, with 16-pixel tiles, tile (3,2)
					// lands at (56,48).
					Actor.setPosition(doors[j], cellData[flags[106]][a][b][0]*tileSize+8, cellData[flags[106]][a][b][1]*tileSize+16, 0);
					
					// itemEffects holds two values per item: an animation and an effect. A
					// negative effect means the item has none.
					if (itemEffects[doors[j].target*2+1]>=0)
					{
						playAnim(doors[j], 0, itemEffects[doors[j].target*2+1], 0, 0, doors[j].layer, 19, 0, 1, -1, 0);
					}
					
					j++;
				}
			}
			
			break;
		}
	}
	
	public void onHide()
	{
		switch (commands[0])
		{
			case 1:
			case 2:
			case 22:
			{
				boxWidth=1;
				
				break;
			}
			
			case 7:
			case 16:
			{
				hideCurrentSlot();
				
				break;
			}
			
			default:
			{
				paused=true;
				break;
			}
		}
	}
	
	public void updateAction()
	{
		if (flags[6]<0)
		{
			if (phase<4)
			{
				hideCurrentSlot();				
				recordEntry(phase, -1, 0);
			}
			else if (phase>=4 && phase<=5)
			{
				hideCurrentSlot();
			}
		}
		else
		{
			// unitStats holds stride values per enemy, and flags[6] selects the row.
			if ((stageId==91 && unitStats[flags[6]*stride]==0) || flags[106]>0)
			{
				hideCurrentSlot();
				recordEntry(5, -1, 1);
			}
			else
			{
				if (unitStats[flags[6]*stride]!=0 && flags[106]<=0)
				{
					hideCurrentSlot();
				}
				else
				{
					hideCurrentSlot();
					recordEntry(4, -1, 1);
				}
			}
		}
	}
	
	public void onShow()
	{
		// eventArgs is replaced on every call, so earlier values are dropped.
		eventArgs=new int[18];
		
		switch (commands[0])
		{
			case 1:
			case 2:
			case 22:
			{
				boxWidth=0;
				break;
			}
			
			case 4:
			{
				switch (actionState[0])
				{
					case 0:
					{
						recordEntry(grid[1][0], grid[1][1], grid[1][2]);
						break;
					}
				}
				
				break;
			}
			
			case 7:
			{
				if (flags[69]==0 && animId==0 && !paused)
				{
					// paused is set first, so this setup runs once until something clears paused.
					paused=true;

					hideCurrentSlot();
					resetCursor();
					activeSlot=0;
					animFrames2[activeSlot]=0;
					setAnimation(actionState, 1);
					setAnimation(slotData[activeSlot][animFrames2[activeSlot]], 19);
					// This stores where the slot's first byte is found in floorIds.
					slotData[activeSlot][animFrames2[activeSlot]][2]=(byte)indexOfByte((int)slotData[activeSlot][animFrames2[activeSlot]][0], floorIds);
					
					flags[5]=5;
				}
				
				if (animId>0)
				{
					recordEntry(grid[1][0], grid[1][1], grid[1][2]);
				}
				break;
			}
			
			default:
			{
				paused=false;
				break;
			}
		}
	}		
		
	private void drawItems(Actor[] items)
	{
		for (int a=0; a<items.length; a++)
		{
			if (items[a]!=null)
			{
				advanceAnimation(items[a]);
				advanceFrame(items[a].grid[0], items[a].x, items[a].y, -1);
				renderer.drawMapFrame(items[a], spriteSheets, moduleData, frameParts, animSequences, collisionData, hitBoxes, cameraPos[0]+flags[18], cameraPos[1]+flags[19], 0, 43, 240, 260);
				if (!paused)
				{
					items[a].spriteId=-3;
					items[a].maxY+=items[a].spriteId;
					items[a].damage=2;
					seekToTarget(items[a]);
				}
			}
		}
	}
	
	private void updateQuests()
	{
		int j = 0;
		
		// flags[75] tracks the quest state: 0 none, 1 starting, 2 running. flags[74] is the quest
		// row in quests.
		if (flags[75]==1)
		{
			if (flags[74]>0)
			{
				// From index 2, each triple in a quest row drives one player animation slot,
				// starting at slot 6. Index 0 holds the quest's stage.
				for (int a=2, b=0; a<quests[flags[74]].length; a+=3, b++)
				{
					playAnim(player, 6+b, quests[flags[74]][a], quests[flags[74]][a+1], quests[flags[74]][a+2], 1, 20, 1, 1, quests[flags[74]][0], 0);
				}
				
				flags[75]=2;
			}
		}
		else if (flags[75]==2)
		{
			switch (flags[74])
			{
				case 3:
				{
					if (flags[76]>=3)
					{
						j=1;
					}
					
					break;
				}
				
				case 4:
				{
					if (flags[77]==1)
					{
						j=1;
					}
					
					break;
				}
				
				case 5:
				{
					if (flags[78]==1)
					{
						j=1;
					}
					
					break;
				}
				
				case 10:
				{
					if (flags[79]==1 && flags[80]==1)
					{
						flags[79]=2;
						j=1;
					}
					
					break;
				}

				case 11:
				{
					if (flags[79]==2 && flags[81]==1)
					{
						j=1;
					}
					
					break;
				}

				case 12:
				{
					if (flags[82]==1 && flags[83]==1)
					{
						j=1;
					}

					break;
				}
				
				case 13:
				{
					if (flags[84]==1 && flags[85]==1)
					{
						j=1;
					}
					
					break;
				}
				
				case 14:
				{
					if (flags[86]==1 && flags[87]==1)
					{
						j=1;
					}

					break;
				}
				
				case 15:
				{
					if (flags[88]==1 && flags[89]==1)
					{
						j=1;
					}

					break;
				}
			}
			
			// Leaving the quest's stage also ends the quest.
			if (stageId!=quests[flags[74]][0])
			{
				j=1;
			}
			
			if (j>0)
			{
				flags[75]=0;
				flags[74]=0;
				playAnim(player, 6, 0, 0, 0, 1, 20, 1, 0, -1, 0);
				playAnim(player, 7, 0, 0, 0, 1, 20, 1, 0, -1, 0);
			}
		}
		else if (flags[75]==0)
		{
			if (stageId==0)
			{
				if (quests[1][1]==0)
				{
					flags[75]=1;
					flags[74]=1;
					flags[23]=5;
					// Quest n uses animation id n+33.
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];					
				}
			}
			else if (stageId==1)
			{
				if (quests[3][1]==0)
				{
					flags[75]=1;
					flags[74]=3;
					flags[76]=0;
					flags[23]=5;
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];					
				}
				else if (quests[4][1]==0 && player.x>240)
				{
					flags[77]=0;
					flags[75]=1;
					flags[74]=4;
					flags[23]=5;
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];
				}
			}
			else if (stageId==2)
			{
				if (quests[5][1]==0)
				{
					flags[75]=1;
					flags[74]=5;
					flags[78]=0;
					flags[23]=5;
					animId=flags[74]+33;
					flags[64]=(short)tileLayouts[animId][1][4];
				}
			}
			else if (stageId==11)
			{
				if (quests[10][1]==0)
				{
					if (flags[79]==1)
					{
						flags[75]=1;
						flags[74]=10;
						flags[80]=0;
					}
				}
				else if (quests[11][1]==0 && flags[79]==2)
				{
					flags[75]=1;
					flags[74]=11;
					flags[81]=0;
				}
			}
			else if (stageId==25)
			{
				if (quests[13][1]==0 && flags[84]==1)
				{
					flags[85]=0;
					flags[75]=1;
					flags[74]=13;
				}
			}
			else if (stageId==28)
			{
				if (quests[12][1]==0 && flags[82]==1)
				{
					flags[83]=0;
					flags[75]=1;
					flags[74]=12;
				}
			}
			else if (stageId==66)
			{
				if (quests[14][1]==0 && flags[86]==1)
				{
					flags[87]=0;
					flags[75]=1;
					flags[74]=14;
				}
			}
			else if (stageId==49)
			{
				if (quests[15][1]==0 && flags[88]==1)
				{
					flags[89]=0;
					flags[75]=1;
					flags[74]=15;
				}
			}
			
			// This marks the quest as started. When no quest starts, flags[74] is still 0, so row
			// 0 is marked instead.
			quests[flags[74]][1]=1;
		}
	}
	
	/**
	 * Collects the first item close enough to the player and marks it as taken.
	 */
	private void pickUpItems(Actor[] items)
	{
		for (int a=0; a<items.length; a++)
		{
			if (items[a]!=null)
			{
				if (distanceTo(player, items[a], 2, 0, false)<3000)
				{					
					for (int b=0; b<cellData[flags[106]].length; b++)
					{
						if (cellData[flags[106]][b][0][0]==stageId)
						{
							for (int c=1; c<cellData[flags[106]][b].length; c++)
							{
								if (cellData[flags[106]][b][c][2]==items[a].target && cellData[flags[106]][b][c][3]==0)
								{
									// Setting the taken flag stops spawnItems from creating this
									// item again on the stage.
									cellData[flags[106]][b][c][3]=1;
									
									grantItem(items[a].target);
									
									if (items[a].target>=46 && items[a].target<=53)
									{
										// Items 46 to 53 count into the even slots of counts. For
										// example, item 53 counts into counts[14].
										counts[(items[a].target-46)*2]++;
									}
									
									items[a]=null;
									break;
								}
							}
						}
					}
					
					// Only the first item in reach is picked up per call.
					break;
				}
			}
		}
	}
	
	/**
	 * Deselects the previous slot and selects the new slot.
	 */
	private void selectSlot(int slot)
	{
		// A state of 1 means selected. A previously selected pair drops to 2, which keeps it
		// available without being selected.
		for (int a=0; a<spawnTable[flags[106]].length; a+=2)
		{
			if (slot!=spawnTable[flags[106]][a+1])
			{
				if (spawnTable[flags[106]][a+0]==1)
				{
					spawnTable[flags[106]][a+0]=2;
				}
			}
			else
			{
				spawnTable[flags[106]][a+0]=1;
			}
		}
	}
	
	/**
	 * Takes the selected slot; if none is selected then a random available one is chosen.
	 */
	private void chooseNextSlot()
	{
		int i = -1;
		
		animId=39;
		flags[23]=5;
		
		int a;
		
		for (a=0; a<spawnTable[flags[106]].length; a+=2)
		{
			if (spawnTable[flags[106]][a+0]>0)
			{				
				if (spawnTable[flags[106]][a+0]==1)
				{
					// Each spawnTable entry is a pair of state and slot, so a>>1 is the pair
					// index. If several pairs are selected, the last one wins, and every selected
					// pair becomes 2.
					i=a>>1;
					spawnTable[flags[106]][a+0]=2;
				}
			}
		}
		
		if (i>=0)
		{
			flags[64]=(short)i;
		}
		else
		{
			// This falls back to a random slot when none is selected. At least one of the first
			// textTable[1][7+flags[106]].length pairs must have a state above zero, or this loop
			// never ends.
			flags[64]=(short)Math.abs(random.nextInt()%textTable[1][7+flags[106]].length);
			
			while (spawnTable[flags[106]][flags[64]*2]<=0)
			{
				flags[64]=(short)Math.abs(random.nextInt()%textTable[1][7+flags[106]].length);
				a+=2;
			}
		}
	}
	
	/**
	 * Gives the player the collected item.
	 */
	private void grantItem(int item)
	{
		playAnim(player, 2, 71, 0, 5, player.layer, 19, 1, 1, -1, 0);
		
		selectSlot(item);
		
		switch (item)
		{
			case 0:
			{
				// flags[23]=5 with animId=7 is set only the first time an item is seen.
				if (seenFlags[item]==0)
				{
					player.tiles[item]=0;
					
					flags[23]=5;
					animId=7;
				}
				
				flags[64]=(short)item;

				if (player.tiles[item]<99)
				{
					player.tiles[item]++;
				}
				
				seenFlags[item]=1;
				break;
			}
			
			case 44:
			{
				// This raises the maximum by 20 and refills the current value to the new maximum.
				player.widths[1]=player.widths[1]+20;
				player.widths[0]=player.widths[1];
				
				if (seenFlags[item]==0)
				{
					player.tiles[item]=1;
					
					flags[23]=5;
					animId=7;
				}
				
				flags[64]=(short)item;
				seenFlags[item]=1;
				break;
			}
			
			case 45:
			{
				// This raises the maximum by 15 and refills the current value to the new maximum.
				player.delays[1]=player.delays[1]+15;
				player.delays[0]=player.delays[1];
				
				if (seenFlags[item]==0)
				{
					player.tiles[item]=1;

					flags[23]=5;
					animId=7;
				}
				
				flags[64]=(short)item;
				seenFlags[item]=1;
				break;
			}
			
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			{
				// Items 56 to 60 map to indices 1 to 5.
				player.enabled[item-55]=1;
				
				if (player.modes[item-55]==0)
				{
					player.modes[item-55]=1;
				}
				
				flags[64]=(short)item;

				flags[7]=0;
				flags[60]=0;
				flags[73]=0;
				seenFlags[item]=1;
				break;
			}
			
			default:
			{
				// Negative ids grant nothing beyond the pickup animation.
				if (item>=0)
				{
					if (seenFlags[item]==0)
					{
						flags[23]=5;
						animId=7;
					}
					
					flags[64]=(short)item;
					
					// Stacks are capped at 99.
					if (player.tiles[item]<99)
					{
						player.tiles[item]++;
					}
					
					if (item==53)
					{
						counts[14]=1;
					}
					
					seenFlags[item]=1;
					
					// Any item from 10 to 28 also unlocks items 62, 67 and 68.
					if (item>=10 && item<=28)
					{
						player.tiles[62]=1;
						player.tiles[67]=1;
						player.tiles[68]=1;

						seenFlags[62]=1;
						seenFlags[67]=1;
						seenFlags[68]=1;
					}
				}
					
				break;
			}
		}
	}	
	
	/**
	 * Chooses the next action of a computer-controlled unit, choosing again while the same
	 * action has been repeated more than threshold times.
	 */
	private int chooseAction(GameScreen actor, int threshold, int enabled)
	{
		// The high bit of maxHealth is masked off, so a flagged unit uses the same action table as
		// its unflagged type.
		int type = actor.maxHealth & ~0x80;
		
		// action sequences per unit type: [type][0 = normal, 1 = low health][step]
		int actions[][][] = {new int[0][], new int[0][], new int[0][], new int[0][], new int[0][], new int[0][],
				new int[0][], new int[0][], new int[0][], new int[0][], new int[0][], new int[0][], new int[0][],
				new int[0][], {{0,1,2,3,4},{0,1,2,3,4}}, new int[0][], {{0,2,3},{0,2,1,3,0}},
				{{0,1},{0,1}}, {{1,3,1,0},{3,4,2,0}}};
		
		// Both threshold and enabled must be nonzero, or no action is chosen and -1 is returned.
		if (threshold!=0 && enabled!=0)
		{
			// This repeats while the same action has come up more than threshold times in a row.
			// Only types 14, 15 and 17 count repeats in level.
			do
			{
				int rnd = Math.abs(random.nextInt());
				
				switch (type)
				{
					case 14:
					{
						int row;
						
						// This picks the low-health row once current width is at most a tenth of
						// the maximum. For example, a maximum of 200 switches rows at 20.
						if (actor.widths[0]<=actor.widths[1]*10/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}
						
						switch (rnd%100)
						{
							// Values 0 to 20 cover 21 results and give combo 0. Each later range
							// covers 20 results.
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 20:
							{
								actor.combo=0;
								break;
							}
							
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
							case 27:
							case 28:
							case 29:
							case 30:
							case 31:
							case 32:
							case 33:
							case 34:
							case 35:
							case 36:
							case 37:
							case 38:
							case 39:
							case 40:
							{
								actor.combo=1;
								break;
							}
							
							case 41:
							case 42:
							case 43:
							case 44:
							case 45:
							case 46:
							case 47:
							case 48:
							case 49:
							case 50:
							case 51:
							case 52:
							case 53:
							case 54:
							case 55:
							case 56:
							case 57:
							case 58:
							case 59:
							case 60:
							{
								actor.combo=2;
								break;
							}
							
							case 61:
							case 62:
							case 63:
							case 64:
							case 65:
							case 66:
							case 67:
							case 68:
							case 69:
							case 70:
							case 71:
							case 72:
							case 73:
							case 74:
							case 75:
							case 76:
							case 77:
							case 78:
							case 79:
							case 80:
							{
								actor.combo=3;
								break;
							}
							
							case 81:
							case 82:
							case 83:
							case 84:
							case 85:
							case 86:
							case 87:
							case 88:
							case 89:
							case 90:
							case 91:
							case 92:
							case 93:
							case 94:
							case 95:
							case 96:
							case 97:
							case 98:
							case 99:
							case 100:
							{
								actor.combo=4;
								break;
							}
						}

						if (actor.lastHit==actions[type][row][actor.combo])
						{
							actor.level++;
							break;
						}
						
						actor.level=0;
						actor.lastHit=actions[type][row][actor.combo];
						break;
					}

					case 15:
					{
						int chance = rnd%100;

						if (chance<33)
						{
							if (actor.lastHit==0)
							{
								if (actor.level<=threshold)
								{
									actor.level++;
								}
							}
							else
							{
								actor.level=0;
							}
							
							// Type 15 is the only type that returns its action directly. The other
							// types leave it in lastHit and return -1.
							if (actor.level<=threshold)
							{
								actor.lastHit=0;
								return 0;
							}
							
							break;
						}
						
						// Action 1 can only be picked while x lies within homeArea[0] to
						// homeArea[0]+homeArea[2]. Otherwise the roll falls through to action 2.
						if (chance<66 && actor.x>=actor.homeArea[0] && actor.x<=actor.homeArea[0]+actor.homeArea[2])
						{
							if (actor.lastHit==1)
							{
								if (actor.level<=threshold)
								{
									actor.level++;
								}
							}
							else
							{
								actor.level=0;
							}
							
							if (actor.level<=threshold)
							{
								actor.lastHit=1;
								return 1;
							}
							
							break;
						}
						
						if (chance<100)
						{
							if (actor.lastHit==2)
							{
								if (actor.level<=threshold)
								{
									actor.level++;
								}
							}
							else
							{
								actor.level=0;
							}
							
							if (actor.level<=threshold)
							{
								actor.lastHit=2;
								return 2;
							}
						}

						break;
					}
					
					case 16:
					{
						int row;
						
						if (actor.widths[0]<=actor.widths[1]*20/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}

						if (actor.combo>=actions[type][row].length)
						{
							actor.combo=0;
						}
						
						// While scores[8] lasts and health is low, each call uses up one charge
						// and forces action 1.
						if (actor.scores[8]>0 && row==1)
						{
							actor.lastHit=1;
							actor.scores[8]--;
							break;
						}
						
						if (player.animSpeeds[0]==4)
						{
							actor.lastHit=0;
							break;
						}
						
						actor.lastHit=actions[type][row][actor.combo];
						actor.combo++;
						
						// Once flags[100] reaches 5 it is reset here and the action becomes 0.
						if (flags[100]>=5)
						{
							if (Math.abs(random.nextInt())%100<100)
							{
								actor.lastHit=0;
							}
							
							flags[100]=0;
						}
						
						break;
					}
					
					case 17:
					{
						int row;
						
						if (actor.widths[0]<=actor.widths[1]*20/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}
						
						if (actor.scores[8]>0 && row==1)
						{				
							actor.lastHit=0;
							actor.scores[8]--;
							break;
						}

						if (actor.lastHit==actions[type][row][actor.combo])
						{
							actor.level++;
						}
						else
						{
							actor.level=0;
						}
						
						actor.lastHit=actions[type][row][actor.combo];
						actor.combo=Math.abs(random.nextInt()%actions[type][row].length);
						
						if (flags[100]>=5)
						{
							if (Math.abs(random.nextInt())%100<100)
							{
								actor.lastHit=0;
							}
							
							flags[100]=0;
						}
						
						if (actor.combo>=actions[type][row].length)
						{
							actor.combo=0;
						}
						
						break;
					}
					
					case 18:
					{
						int row;
						
						if (actor.widths[0]<=actor.widths[1]*30/100)
						{
							row=1;
						}
						else
						{
							row=0;
						}
						
						// combo steps through the row in order and wraps to the start when it runs
						// past the end.
						if (actor.combo>=actions[18][row].length)
						{
							actor.combo=0;
						}
						
						actor.lastHit=actions[18][row][actor.combo];
						actor.combo++;
						
						if (flags[100]>=5)
						{
							// About half of these resets turn the action into 0.
							if (Math.abs(random.nextInt())%100<50)
							{
								actor.lastHit=0;
							}
							
							flags[100]=0;
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			while (actor.level>threshold);
			
			return -1;
		}
		
		return -1;
	}
    public byte[] portalIds;
    public byte CMD_IDLE;
    protected Image[][][][] layerImages;
    int lastMode;
    boolean dirty;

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
                        short cell = animSequences[entry[11]][entry[7]][entry[6]][1];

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
                                    if (hitTest(player.matrix[0][0], player.matrix[0][1], w, h,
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
                                        // liveShots[type] counts live slots of that type, and every
                                        // place that clears entry[0] lowers it by one. Only a
                                        // return of 1000 consumes the projectile; any other value
                                        // leaves it in flight.
                                        entry[0] = 0;
                                        actor.liveShots[type]--;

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
                            for (int actorIdx = 0; actorIdx < this.actors.length && entry[0] == 1; actorIdx++) {
                                int kind = this.actors[actorIdx].maxHealth & ~0x80;
                                // The damage of a player projectile is attackTable[0][1], plus
                                // swordAttack for the player's direction, plus flags[12].
                                if (performAttack(this.actors[actorIdx],
                                        entry[3] + hitBoxes[entry[11]][cell][0],
                                        entry[4] - hitBoxes[entry[11]][cell][1],
                                        hitBoxes[entry[11]][cell][2] - hitBoxes[entry[11]][cell][0],
                                        hitBoxes[entry[11]][cell][3] - hitBoxes[entry[11]][cell][1],
                                        GameData.attackTable[0][1] + GameData.swordAttack[actor.direction] + flags[12],
                                        2) == 1000) {

                                    entry[0] = 0;
                                    actor.liveShots[type]--;

                                    if (kind >= 5 && kind <= 13) {
                                        setAnimation(this.actors[actorIdx].animSpeeds, 10);
                                    } else if (kind >= 14 && kind <= 18) {
                                        if (this.actors[actorIdx].widths[0] == 0) {
                                            setAnimation(this.actors[actorIdx].animSpeeds, 10);
                                            // Enemy records are stride entries apart (11 as
                                            // initialised), so flags[6] = 2 writes index 22.
                                            unitStats[flags[6] * stride] = 1;
                                        } else {
                                            switch (kind) {
                                                case 16:
                                                    // The threshold is a percentage of widths[1]. With
                                                    // widths[1] = 200 and a startCosts entry of 30,
                                                    // scores[8] is set once widths[0] is 60 or less.
                                                    // Multiplying first keeps integer division from
                                                    // dropping the fraction.
                                                    if (this.actors[actorIdx].widths[0]
                                                            <= this.actors[actorIdx].widths[1] * GameData.startCosts[kind - 14] / 100) {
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
                                            + collisionData[kind][this.actors[actorIdx].state][0] * GameData.signs[this.actors[actorIdx].layer]
                                            + (collisionData[kind][this.actors[actorIdx].state][2] - collisionData[kind][this.actors[actorIdx].state][0] >> 1)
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
                            // call from lowering liveShots a second time. Distance is counted from the
                            // spawn point as cells along x plus cells along y, against
                            // unitConfigs[type][4].
                            entry[0] = 0;
                            actor.liveShots[type]--;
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
                            // The last row of animSequences for an animation is a trailer, not a
                            // frame: its [0] is a loop count, and 0 means loop forever. With 5
                            // rows, frames 0 to 3 are drawn and row 4 is the trailer.
                            int lastFrame = animSequences[entry[11]][entry[7]].length - 2;
                            // A frame row's [0] is how many ticks it is held, and entry[8] counts
                            // them, so a hold of 3 shows the frame on ticks 0, 1 and 2.
                            if (entry[8] < animSequences[entry[11]][entry[7]][entry[6]][0] - 1) {
                                entry[8]++;
                            } else {
                                entry[8] = 0;
                                if (entry[6] < lastFrame) {
                                    entry[6]++;
                                } else if (animSequences[entry[11]][entry[7]][lastFrame + 1][0] == 0) {
                                    entry[6] = 0;
                                } else {
                                    // Spawning sets entry[10] to 10 and it is not reset during
                                    // flight, so a trailer count of 11 or less frees the
                                    // projectile when its first pass ends, while 12 lets it play
                                    // twice.
                                    if (++entry[10] < animSequences[entry[11]][entry[7]][lastFrame + 1][0]) {
                                        entry[6] = 0;
                                    } else {
                                        entry[0] = 0;
                                        actor.liveShots[type]--;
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
                                entry[3], entry[4], layerImages[entry[11]], moduleData, frameParts,
                                animSequences, collisionData,
                                cameraPos[0] + flags[18],
                                cameraPos[1] + flags[19]);
                    }
                }
            }
        }
    }

    /**
     * A shot is requested through actor.dead, which is cleared at the end, so one request fires at
     * most one burst. actor.direction is used as the projectile type, indexing tileBlocks, liveShots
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
            if (counters[4] == 0 && actor.liveShots[dir] < Actor.unitConfigs[dir][6]) {
                // A burst starts only when the live count is a multiple of unitConfigs[dir][0],
                // and it fills at most that many free slots. With a burst size of 3, nothing fires
                // while 1 or 2 are alive. The burst size must not be 0.
                if (actor.tileBlocks[dir] != null && actor.liveShots[dir] % Actor.unitConfigs[dir][0] == 0) {
                    for (int slotIdx = 0; slotIdx < actor.tileBlocks[dir].length; slotIdx++) {
                        int[] slot = actor.tileBlocks[dir][slotIdx];
                        if (slot[0] == 0 && spawned < Actor.unitConfigs[dir][0]) {
                            spawned++;
                            actor.liveShots[dir]++;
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
        short frameSpan = animSequences[actor.maxHealth & ~0x80][actor.hitbox[0]][actor.frame][1];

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
                        releaseKey(this.lastMode);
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
                        frames = levelTiles[flags[106]];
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
                            // itemList is used only when actionCode is -1;
                            // otherwise the list is null and the value stays unchanged.
                            if (actionCode == -1) {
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
                    if (this.actionState[0] == 15 && this.animFrames2[this.activeSlot] == 2 && this.actionCode == 0) {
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
                    if (this.actionState[0] == 15 && this.animFrames2[this.activeSlot] == 2 && this.actionCode == 0) {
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
                        setValueForKey(54, 0);
                        setValueForKey(-4, 0);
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
                        setValueForKey(52, 0);
                        setValueForKey(-3, 0);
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
                FrameHandler.soundOff(0x01);
                FrameHandler.refresh();
                inventory[0] = inventory[1];
                setAnimation(commands, 0x10);
                break;
            case -6:
            case -5:
            case 53:
                sound.soundOn(0x01);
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
                            setAnimation(player, player.hitbox[1], -1);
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
                                    // three level-ups through gainExperience.
                                    if (Math.abs(random.nextInt() % 100) < 30) {
                                        for (int i = 0; i < 3; i++) {
                                            gainExperience(player, expForLevel(player.levels[0]));
                                        }
                                    }
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                            case 64:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    attackTable[0][1] += 3;
                                    player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]]--;
                                }
                                break;
                            case 65:
                                if (player.tiles[slotData[activeSlot][animFrames2[activeSlot]][0]] > 0) {
                                    defenseTable[0][1] += 3;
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
    // setState is another name for setAnimation(byte[], int).
    private void setState(byte[] animations, int frame) { setAnimation(animations, frame); }

    public void updateSlots() {
        for (int index = 0; index < gridCells.length; index++) {
            // Each pass starts with player null, so the levels read below depends on
            // loadState(index) assigning it.
            player = null;
            this.loadState(index);
            phase = getCategory(stageId);
            if (flags[45] >= 0) {
                gridCells[index][0] = player.levels[0];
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
   public int[][] saveBuffer = new int[1][];
   public int attempts;

   public void handleCommand(int key) {
      short[] cols = new short[]{3, 3, 3};
      int col = 0;
      if (this.getValueForKey(key) == 1) {
         if (this.menuTypes[this.activeSlot] == 20) {
            // A showing message (actionCode other than -1) is dismissed by this press, and the key
            // is cleared so the switch below treats it as released. In menu type 20 this only
            // happens at level 2, and never for code 7, because code 7 must survive to the next
            // confirm press.
            if (this.animFrames2[this.activeSlot] == 2 && this.actionCode != -1 && this.actionCode != 7) {
               this.actionCode = -1;
               this.setValueForKey(key, 0);
            }
         } else if (this.animFrames2[this.activeSlot] == 0 && this.actionCode != -1) {
            this.actionCode = -1;
            this.setValueForKey(key, 0);
         }
      }

      switch (key) {
         case -7:
            if (this.getValueForKey(key) == 1) {
               switch (this.animFrames2[this.activeSlot]) {
                  case 0:
                     if (this.actionCode == -1) {
                        this.paused = false;
                        this.flags[23] = 0;
                        this.setAnimation(this.commands, 7);
                        this.updateAction();
                        this.setValueForKey(-7, 0);
                     } else {
                        this.actionCode = -1;
                     }
                     break;
                  case 1:
                     this.flags[1] = 3;
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] = 0;
                     // Same window rule as the item list, measured against dialogText.
                     if (this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                        > this.dialogText.length - this.flags[1]) {
                        this.flags[0] = (short)(
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                              - this.dialogText.length
                              + this.flags[1]
                        );
                     } else {
                        this.flags[0] = 0;
                     }

                     // Back steps down one level, from 1 to 0 here and from 2 to 1 below.
                     this.animFrames2[this.activeSlot] = 0;
                     break;
                  case 2:
                     if (this.actionCode == -1) {
                        this.flags[1] = 3;
                        if (this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] > this.dialogText.length - this.flags[1]) {
                           this.flags[0] = (short)(
                              this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                                 - this.dialogText.length
                                 + this.flags[1]
                           );
                        } else {
                           this.flags[0] = 0;
                        }

                        this.animFrames2[this.activeSlot] = 1;
                     } else {
                        this.actionCode = -1;
                     }
               }
            }
            break;
         case -6:
         case -5:
         case 53:
            if (this.getValueForKey(key) == 1) {
               switch (this.animFrames2[this.activeSlot]) {
                  case 0:
                     if (this.menuTypes[this.activeSlot] == 20) {
                        // At level 0 of menu type 20, an entry opens only if its even counts entry
                        // is above zero.
                        if (this.counts[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] * 2] > 0) {
                           this.animFrames2[this.activeSlot] = 1;
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] = 0;
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)this.indexOfByte(
                              this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0], this.portalIds
                           );
                        }
                     } else if (this.player.tiles[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0]] > 0) {
                        // Selection ids start at 10: recipes[id - 10][0] holds (item, amount) cost
                        // pairs and recipes[id - 10][1] holds {product id, amount}.
                        if (this.canAfford(
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                           recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][0]
                        )) {
                           // A product already at 99 or more is refused with code 5 before
                           // anything is spent.
                           if (this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                              < 99) {
                              // Product ids 49, 50, 53 and 54 are counted in counts[(id - 46) *
                              // 2], so id 49 uses counts[6] and id 54 uses counts[16].
                              if (
                                 recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] >= 49
                                       && recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] <= 50
                                    || recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] >= 53
                                       && recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] <= 54
                              ) {
                                 // these items can only be made once
                                 if (this.counts[(recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] - 46) * 2]
                                    < 1) {
                                    this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                       += recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][1];
                                    this.seenFlags[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 1;
                                    this.consumeCost(
                                       this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                                       recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][0]
                                    );
                                    // The added amount can push the stack past the cap, for
                                    // example 98 + 5 = 103, which is clamped back to 99.
                                    if (this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                       > 99) {
                                       this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 99;
                                    }

                                    this.actionCode = 4;
                                    this.counts[(recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0] - 46) * 2]++;
                                    this.selectSlot(recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]);
                                 } else {
                                    this.actionCode = 5;
                                 }
                              } else {
                                 this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                    += recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][1];
                                 this.seenFlags[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 1;
                                 this.consumeCost(
                                    this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0],
                                    recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][0]
                                 );
                                 if (this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]]
                                    > 99) {
                                    this.player.tiles[recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]] = 99;
                                 }

                                 this.actionCode = 4;
                              }

                              switch (recipes[this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] - 10][1][0]) {
                                 default:
                                    break;
                              }
                           } else {
                              this.actionCode = 5;
                           }
                        } else {
                           this.actionCode = 2;
                        }
                     } else {
                        this.actionCode = 0;
                     }
                     break;
                  case 1:
                     this.flags[2] = 0;
                     this.flags[3] = 2;
                     this.actionCode = -1;
                     this.animFrames2[this.activeSlot] = 2;
                     // Level 2 starts its selection at id 10, the lowest id with a recipe.
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0] = 10;
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)this.indexOfByte(
                        this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0], this.itemList
                     );
                     // Three rows are visible. The first visible row is shifted so the selected
                     // index stays on screen: with 10 entries and index 9, 9 > 10 - 3, so flags[0]
                     // = 9 - 10 + 3 = 2.
                     this.flags[1] = 3;
                     if (this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] > this.itemList.length - this.flags[1]) {
                        this.flags[0] = (short)(
                           this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2]
                              - this.itemList.length
                              + this.flags[1]
                        );
                     } else {
                        this.flags[0] = 0;
                     }
                     break;
                  case 2:
                     if (this.actionCode == -1) {
                        if (this.player.tiles[this.slotData[this.activeSlot][2][0]] > 0) {
                           if (this.canAfford(this.slotData[this.activeSlot][2][0], recipes[this.slotData[this.activeSlot][2][0] - 10][0])) {
                              // slotData[slot][0][0] is the board row, [1][0] the cell within it
                              // and [2][0] the item id; the same item already in the row gives
                              // code 3.
                              if (this.indexOfByte(this.slotData[this.activeSlot][2][0], this.board[this.slotData[this.activeSlot][0][0]]) >= 0) {
                                 this.actionCode = 3;
                              } else {
                                 // Items are grouped by (id - 10) % 5. Types 3 and 4 check the two
                                 // pair slots of the row (indices 0 and 2) against each other.
                                 if ((this.slotData[this.activeSlot][2][0] - 10) % 5 == 3) {
                                    for (int i = 0; i < 2; i++) {
                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 4
                                          && (this.board[this.slotData[this.activeSlot][0][0]][i * 2] - 10) % 5 == 4) {
                                          this.actionCode = 4;
                                          break;
                                       }

                                       // Empty cells hold -1, and Java's remainder keeps the sign,
                                       // so (-1 - 10) % 5 is -1 while any id of 10 or more gives 0
                                       // to 4; "!= -1" therefore means the scanned slot holds an
                                       // item.
                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 4
                                          && (this.board[this.slotData[this.activeSlot][0][0]][i * 2] - 10) % 5 != -1) {
                                          this.actionCode = 7;
                                          break;
                                       }
                                    }
                                 } else if ((this.slotData[this.activeSlot][2][0] - 10) % 5 == 4) {
                                    for (int ix = 0; ix < 2; ix++) {
                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 3
                                          && (this.board[this.slotData[this.activeSlot][0][0]][ix * 2] - 10) % 5 == 3) {
                                          this.actionCode = 5;
                                          break;
                                       }

                                       if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] % 5 != 3
                                          && (this.board[this.slotData[this.activeSlot][0][0]][ix * 2] - 10) % 5 != -1) {
                                          this.actionCode = 7;
                                          break;
                                       }
                                    }
                                 } else if ((this.slotData[this.activeSlot][2][0] - 10) % 5 == 2
                                    && (this.slotData[this.activeSlot][0][0] == 4 || this.slotData[this.activeSlot][0][0] == 8)) {
                                    this.actionCode = 8;
                                 }

                                 // Only when no rule above set a code does placement go ahead: an
                                 // occupied cell asks for confirmation with code 7, and an empty
                                 // one is filled and charged at once.
                                 if (this.actionCode == -1) {
                                    if (this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] > -1) {
                                       this.actionCode = 7;
                                    } else {
                                       this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] = this.slotData[this.activeSlot][2][0];
                                       this.consumeCost(this.slotData[this.activeSlot][2][0], recipes[this.slotData[this.activeSlot][2][0] - 10][0]);
                                       this.actionCode = 1;
                                    }
                                 }
                              }
                           } else {
                              this.actionCode = 2;
                           }
                        } else {
                           this.actionCode = 0;
                        }
                     } else if (this.actionCode == 7) {
                        this.board[this.slotData[this.activeSlot][0][0]][this.slotData[this.activeSlot][1][0] + 0] = this.slotData[this.activeSlot][2][0];
                        this.consumeCost(this.slotData[this.activeSlot][2][0], recipes[this.slotData[this.activeSlot][2][0] - 10][0]);
                        this.actionCode = 6;
                     }
               }
            }

            // All three confirm keys are cleared whatever happened, so one press never acts twice.
            this.setValueForKey(-6, 0);
            this.setValueForKey(-5, 0);
            this.setValueForKey(53, 0);
            break;
         case -4:
         case 54:
            // Right stops at the last menu and left at the first; the scroll window is then
            // restored from matrix for that menu and its current level.
            if (this.activeSlot < this.menuTypes.length - 1) {
               this.activeSlot++;
            }

            this.flags[0] = (short)this.matrix[this.activeSlot][this.animFrames2[this.activeSlot]];
            this.flags[1] = cols[this.activeSlot];
            break;
         case -3:
         case 52:
            if (this.activeSlot > 0) {
               this.activeSlot--;
            }

            this.flags[0] = (short)this.matrix[this.activeSlot][this.animFrames2[this.activeSlot]];
            this.flags[1] = cols[this.activeSlot];
      }
   }

   // cost is laid out as pairs of (item id, amount)
   public boolean canAfford(byte id, byte[] cost) {
      // An empty cost array leaves this false, so a recipe with no ingredients is never
      // affordable.
      boolean affordable = false;

      for (int i = 0; i < cost.length; i += 2) {
         byte item = cost[i];
         // Stops at the first ingredient whose required amount exceeds what the player holds.
         if (cost[i + 1] > this.player.tiles[item]) {
            affordable = false;
            break;
         }

         affordable = true;
      }

      return affordable;
   }

   public void consumeCost(byte id, byte[] cost) {
      // The whole cost is checked first, so no ingredient is deducted unless every one of them can
      // be.
      if (this.canAfford(id, cost)) {
         for (int i = 0; i < cost.length; i += 2) {
            byte item = cost[i];
            if (cost[i + 1] <= this.player.tiles[item]) {
               this.player.tiles[item] -= cost[i + 1];
            }
         }
      }
   }

   public void handleAction(int key) {
      switch (key) {
         case -7:
            if (this.getValueForKey(-7) == 1) {
               this.setAnimation(this.commands, 7);
               this.flags[5] = 6;
               this.paused = false;
               this.setValueForKey(key, 0);
               this.updateAction();
            }
            break;
         case -6:
         case -5:
         case 53:
            // Nothing happens, and the key is not cleared, unless one of the three confirm keys is
            // actually down.
            if (this.getValueForKey(-6) != 1 && this.getValueForKey(-5) != 1 && this.getValueForKey(53) != 1) {
               return;
            }

            // The action is picked by the id selected at the current level.
            byte action = this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0];
            switch (action) {
               case 2:
                  // Opens the paged view on page 1 of 3; handlePageScroll keeps flags[122] within
                  // 1..flags[123].
                  this.flags[122] = 1;
                  this.flags[123] = 3;
                  this.setAnimation(this.commands, 4);
                  this.setAnimation(this.actionState, 3);
                  break;
               case 6:
                  this.hideCurrentSlot();
                  this.setAnimation(this.commands, 4);
                  this.setAnimation(this.actionState, 2);
                  break;
               case 16:
                  this.hideCurrentSlot();
                  this.recordEntry(8, -1, 1);
                  this.loadAnimationSet(23);
                  this.setAnimation(this.commands, 4);
                  this.setAnimation(this.actionState, 0);
                  this.setAnimation(this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]], 0);
                  // After the animation set is loaded, the selection restarts at id 0 and its
                  // position in codeTable.
                  this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][2] = (byte)this.indexOfByte(
                     this.slotData[this.activeSlot][this.animFrames2[this.activeSlot]][0], this.codeTable
                  );
                  this.flags[5] = 6;
                  this.paused = false;
                  break;
               case 19:
                  this.flags[5] = 6;
                  this.paused = false;
                  this.updateAction();
            }

            this.setValueForKey(key, 0);
      }
   }

   public void handleMenuScroll(int key) {
      switch (key) {
         case -7:
            this.setValueForKey(key, 0);
            this.setAnimation(this.commands, this.commands[1]);
            this.setAnimation(this.actionState, this.actionState[1]);
            this.hideCurrentSlot();
            // recordEntry runs only when actionState[0] is 0 after the restore.
            if (this.actionState[0] == 0) {
               this.recordEntry(8, -1, 1);
            }
            break;
         case -4:
         case 54:
            this.sound.stepVolume(1, true);
            this.sound.refresh();
            this.setValueForKey(key, 0);
            break;
         case -3:
         case 52:
            this.sound.stepVolume(1, false);
            this.sound.refresh();
            this.setValueForKey(key, 0);
      }
   }

   public void handlePageScroll(int key) {
      switch (key) {
         case -7:
            this.setValueForKey(key, 0);
            this.setAnimation(this.commands, this.commands[1]);
            this.setAnimation(this.actionState, this.actionState[1]);
            this.hideCurrentSlot();
            if (this.actionState[0] == 0) {
               this.recordEntry(8, -1, 1);
            }
            break;
         case -4:
         case 54:
            this.setValueForKey(key, 0);
            // Pages run from 1 to flags[123]; with 3 pages the value never leaves 1..3.
            if (this.flags[122] + 1 <= this.flags[123]) {
               this.flags[122]++;
            }
            break;
         case -3:
         case 52:
            this.setValueForKey(key, 0);
            if (this.flags[122] - 1 > 0) {
               this.flags[122]--;
            }
      }
   }

   public void handleBack(int key) {
      switch (key) {
         case -7:
            this.setValueForKey(key, 0);
            this.setAnimation(this.commands, this.commands[1]);
            this.setAnimation(this.actionState, this.actionState[1]);
            this.hideCurrentSlot();
            if (this.actionState[0] == 0) {
               this.recordEntry(8, -1, 1);
            }
      }
   }

   /**
    * Fresh arrays put every menu back to level 0, selection 0 and scroll 0.
    */
   private void resetCursor() {
      this.animFrames2 = new int[4];
      this.activeSlot = 0;
      this.matrix = new int[4][4];
      this.slotData = new byte[4][4][3];
   }

   private void resetState() {
      this.flags[67] = 20;
      this.flags[104] = 0;
      this.flags[105] = 5;
      this.flags[106] = 0;
      this.flags[112 + this.activeSlot2] = 0;
      this.flags[116] = 0;

      for (int i = 0; i < this.quests.length; i++) {
         this.quests[i][1] = 0;
      }

      for (int ix = 0; ix < 4; ix++) {
         this.flags[118 + ix] = 0;
      }

      // offsetTable holds three entries per area, so visited gets one flag per area; only the
      // current area starts as visited.
      this.visited = new byte[this.offsetTable.length / 3];
      this.visited[this.stageId] = 1;
      this.flags[103] = 0;
      defenseTable[0][1] = 10;
      defenseTable[0][2] = 10;
      defenseTable[0][3] = 10;
      attackTable[0][1] = 15;

      for (int i = 0; i < this.spawnTable.length; i++) {
         for (int ix = 0; ix < this.spawnTable[i].length; ix += 2) {
            this.spawnTable[i][ix] = 2;
         }
      }

      // After every even spawn entry is set to 2, row 0 entries 4 to 14 and 32, and row 1 entry
      // 10, start at 0.
      for (int i2 = 2; i2 < 8; i2++) {
         this.spawnTable[0][i2 * 2] = 0;
      }

      this.spawnTable[0][32] = 0;
      this.spawnTable[1][10] = 0;

      // unitStats is laid out in records of stride (11) values; only the first value of each
      // record is reset and saved.
      for (int i = 0; i < this.unitStats.length; i += this.stride) {
         this.unitStats[i] = 0;
      }

      for (int i = 0; i < this.player.tiles.length; i++) {
         this.player.tiles[i] = 0;
      }

      for (int i = 0; i < this.seenFlags.length; i++) {
         this.seenFlags[i] = 0;
      }

      for (int i = 0; i < this.player.enabled.length; i++) {
         this.player.enabled[i] = 0;
      }

      // The new game starts with one of item 46, whose one-time counter is counts[(46 - 46) * 2] =
      // counts[0].
      this.player.tiles[46] = 1;
      this.seenFlags[46] = 1;

      // counts holds pairs: the even entry is a made or unlocked count, and only entry 0 starts at
      // 1; every odd entry is 2.
      for (int i = 0; i < this.counts.length; i += 2) {
         if (i == 0) {
            this.counts[i] = 1;
         } else {
            this.counts[i] = 0;
         }

         this.counts[i + 1] = 2;
      }

      // Every board cell starts at -1, the empty value the placement checks test for, so board
      // rows must have even length.
      for (int i = 0; i < this.board.length; i++) {
         for (int ix = 0; ix < this.board[i].length; ix += 2) {
            this.board[i][ix] = -1;
            this.board[i][ix + 1] = -1;
         }
      }

      // flags[106] was just set to 0, so only layer 0 of cellData is cleared.
      for (int i = 0; i < this.cellData[this.flags[106]].length; i++) {
         this.cellData[this.flags[106]][i][1][3] = 0;
      }

      this.player.origin[0] = 0;
      this.player.levels[0] = 0;

      for (int i = 0; i < this.enemyDefeated.length; i++) {
         this.enemyDefeated[i] = 0;
      }

      // classIds[1] mirrors the direction, and saveGame stores classIds[1] rather than direction.
      this.player.direction = 0;
      this.classIds[1] = this.player.direction;
      this.flags[42] = -1;
   }

   private void saveGame(int a) {
      // The length must equal the number of values written below. Writing more throws
      // ArrayIndexOutOfBoundsException, and writing fewer leaves zeros at the end of the record.
      int len = 299;
      len += this.countSegments(0);
      len += this.countSegments(1);
      len += 7;
      len += this.quests.length;
      len += 4;
      len += this.spawnTable[0].length >> 1;
      len += this.spawnTable[1].length >> 1;
      this.saveBuffer[0] = new int[len];
      // One marker byte plus four bytes per value, so 400 values make 1601 bytes.
      byte[] data = new byte[1 + this.saveBuffer[0].length * 4];
      int i = 0;
      // This write order is the record layout. Inserting, removing or reordering a value moves
      // every later value in the file.
      this.saveBuffer[0][i++] = this.stageId;
      this.saveBuffer[0][i++] = this.player.x;
      this.saveBuffer[0][i++] = this.player.y;

      for (int j = 0; j < this.player.tiles.length - 0; j++) {
         this.saveBuffer[0][i++] = this.player.tiles[j];
      }

      for (int j = 0; j < this.player.enabled.length; j++) {
         this.saveBuffer[0][i++] = this.player.enabled[j];
      }

      // Only the even entry of each pair in counts, board and spawnTable is stored; odd entries
      // are rebuilt by resetState.
      for (int j = 0; j < this.counts.length; j += 2) {
         this.saveBuffer[0][i++] = this.counts[j];
      }

      for (int j = 0; j < this.board.length; j++) {
         for (int k = 0; k < this.board[j].length; k += 2) {
            this.saveBuffer[0][i++] = this.board[j][k];
         }
      }

      this.saveBuffer[0][i++] = this.player.origin[0];
      this.saveBuffer[0][i++] = defenseTable[0][1];
      this.saveBuffer[0][i++] = attackTable[0][1];
      this.saveBuffer[0][i++] = this.classIds[1];
      this.saveBuffer[0][i++] = this.player.levels[0];
      this.saveBuffer[0][i++] = this.player.widths[1];
      this.saveBuffer[0][i++] = this.player.delays[1];

      for (int j = 0; j < this.unitStats.length; j += this.stride) {
         this.saveBuffer[0][i++] = this.unitStats[j];
      }

      for (int j = 0; j < this.visited.length; j++) {
         this.saveBuffer[0][i++] = this.visited[j];
      }

      for (int j = 0; j < this.enemyDefeated.length; j++) {
         this.saveBuffer[0][i++] = this.enemyDefeated[j];
      }

      for (int j = 0; j < this.seenFlags.length - 0; j++) {
         this.saveBuffer[0][i++] = this.seenFlags[j];
      }

      this.saveBuffer[0][i++] = this.flags[103];

      for (int j = 0; j < this.cellData.length; j++) {
         for (int k = 0; k < this.cellData[j].length; k++) {
            // Element 0 of the third level is skipped; only element 3 of entries 1 onward is
            // stored.
            for (int m = 1; m < this.cellData[j][k].length; m++) {
               this.saveBuffer[0][i++] = this.cellData[j][k][m][3];
            }
         }
      }

      this.saveBuffer[0][i++] = this.flags[106];

      for (int j = 107; j <= 111; j++) {
         this.saveBuffer[0][i++] = this.flags[j];
      }

      for (int j = 0; j < this.quests.length; j++) {
         this.saveBuffer[0][i++] = this.quests[j][1];
      }

      // flags[112 + a] belongs to save slot a, matching the per-slot store named by blobs[a].
      this.saveBuffer[0][i++] = this.flags[112 + a];

      for (int j = 0; j < 4; j++) {
         this.saveBuffer[0][i++] = this.flags[118 + j];
      }

      for (int j = 0; j < this.spawnTable.length; j++) {
         for (int k = 0; k < this.spawnTable[j].length; k += 2) {
            this.saveBuffer[0][i++] = this.spawnTable[j][k];
         }
      }

      // a leading marker byte, then every value as 4 bytes
      int index = 1;
      data[0] = 1;

      for (int j = 0; j < this.saveBuffer[0].length; j++) {
         byte[] block = SpriteDrawer.toBytes((long)this.saveBuffer[0][j], 4);

         for (int k = 0; k < block.length; k++) {
            data[index++] = block[k];
         }
      }

      SaveFile file = new SaveFile(this.blobs[a]);
      // An empty store gets its first record; after that, record 1 is replaced in place.
      if (file.recordCount() == 0) {
         file.addRecord(data, 0, data.length);
      } else {
         file.setRecord(1, data, 0, data.length);
      }

      file.close();
      data = null;
   }

  // Loads the saved state of the given slot; an empty or mismatched record is replaced by a default one.
  private void loadState(int slot) {
    int value = 0;
    int totalTiles = 0;
    int totalLevels = 0;
    int i = 0;
    int key = 0;
    int index = 0;
    player = null;

    totalTiles = countSegments(0);
    totalLevels = countSegments(1);

    // Every entry read below needs one slot here: quests adds one per row, the 4 covers flags
    // 118 to 121, and each spawnTable row adds half its length because only every second entry is
    // stored.
    int totalEntries = 299 + totalTiles + totalLevels + 7 + this.quests.length + 4 + (this.spawnTable[0].length >> 1) + (this.spawnTable[1].length >> 1);

    this.saveBuffer[0] = new int[totalEntries];
    // One header byte, then 4 bytes per int; for example, 400 entries need 1 + 400 * 4 = 1601
    // bytes.
    byte[] data = new byte[1 + this.saveBuffer[0].length * 4];
    byte[] chunk = new byte[4];

    // Kept at 0 until the slot's own value is read near the end of the record.
    this.flags[112 + slot] = 0;

    SaveFile stream = new SaveFile(this.blobs[slot]);

    if (stream.recordCount() == 0) {
      data[0] = -1;
      stream.addRecord(data, 0, data.length);
    } else {

      data = stream.getRecord(1);

      // A stored record of any other length than the current layout is discarded, so changing the
      // entry count invalidates every existing save.
      if (data.length != this.saveBuffer[0].length * 4 + 1)
      {
        stream.resetStream();

        data = new byte[1 + this.saveBuffer[0].length * 4];
        // A header byte of -1 marks a record that was rebuilt rather than loaded.
        data[0] = -1;

        stream.addRecord(data, 0, data.length);
      }
    }

    this.flags[45] = (short) data[0];

    stream.close();

    i = 1;

    // Each group of 4 bytes after the header becomes one int through SpriteDrawer.decodeValue.
    for (value = 0; value < this.saveBuffer[0].length; value++) {
      for (key = 0; key < chunk.length; key++) {
        chunk[key] = data[(i++)];
      }

      this.saveBuffer[0][value] = ((int) SpriteDrawer.decodeValue(chunk));
    }

    // From here on, the read order must match the order the record was written in; reading one
    // entry too many or too few shifts every later field.
    i = 0;

    this.stageId = this.saveBuffer[0][(i++)];
    this.flags[70] = ((short) this.stageId);

    countBuffer[0] = this.saveBuffer[0][(i++)];
    countBuffer[1] = this.saveBuffer[0][(i++)];
    this.flags[71] = ((short) countBuffer[0]);
    this.flags[72] = ((short) countBuffer[1]);

    // The player is created at the saved position before its arrays are filled, since the loops
    // below write into the new unit.
    this.player = (LevelData) createUnit(1, countBuffer[0], countBuffer[1], (byte) 1, 0, screenWidth, screenHeight, screenWidth);

    for (value = 0; value < this.player.tiles.length - 0; value++) {
      this.player.tiles[value] = ((short) this.saveBuffer[0][(i++)]);

      if ((value >= 46) && (value <= 53) && (this.player.tiles[value] > 0)) {
        this.counts[((value - 46) * 2)] = 1;
      }

    }

    for (value = 0; value < this.player.enabled.length; value++) {
      this.player.enabled[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    // Only even entries of counts are stored; odd entries are left as they are.
    for (value = 0; value < this.counts.length; value += 2) {
      this.counts[value] = ((short) (byte) this.saveBuffer[0][(i++)]);
    }

    if (this.seenFlags[62] != 0) {
      this.seenFlags[67] = 1;
      this.seenFlags[68] = 1;
    } else {
      this.seenFlags[67] = 0;
      this.seenFlags[68] = 0;
    }

    for (value = 0; value < this.board.length; value++) {
      // Only every second column of each board row is stored.
      for (key = 0; key < this.board[value].length; key += 2) {
        this.board[value][key] = ((byte) this.saveBuffer[0][(i++)]);
      }
    }

    this.player.experience[0] = this.saveBuffer[0][(i++)];

    defenseTable[0][1] = ((short) this.saveBuffer[0][(i++)]);
    defenseTable[0][2] = defenseTable[0][1];
    defenseTable[0][3] = defenseTable[0][1];
    attackTable[0][1] = ((short) this.saveBuffer[0][(i++)]);

    this.classIds[1] = ((byte) this.saveBuffer[0][(i++)]);
    // direction always mirrors the saved class id.
    this.player.direction = this.classIds[1];
    this.player.levels[0] = this.saveBuffer[0][(i++)];
    this.player.health[1] = this.saveBuffer[0][(i++)];
    this.player.stamina[1] = this.saveBuffer[0][(i++)];
    // The experience threshold is not stored but recomputed from the loaded level.
    this.player.experience[1] = expForLevel(this.player.levels[0]);

    // Only the first value of each stride-sized block of unitStats is stored.
    for (value = 0; value < this.unitStats.length; value += this.stride) {
      this.unitStats[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.visited.length; value++) {
      this.visited[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.enemyDefeated.length; value++) {
      this.enemyDefeated[value] = ((byte) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.seenFlags.length - 0; value++) {
      this.seenFlags[value] = ((short) this.saveBuffer[0][(i++)]);
    }

    this.flags[103] = ((short) this.saveBuffer[0][(i++)]);

    for (value = 0; value < this.cellData.length; value++) {
      for (key = 0; key < this.cellData[value].length; key++) {
        // Entry 0 of each cell list is skipped, and only field 3 of the others is stored.
        for (index = 1; index < this.cellData[value][key].length; index++) {
          this.cellData[value][key][index][3] = this.saveBuffer[0][(i++)];
        }
      }

    }

    this.flags[106] = ((short) this.saveBuffer[0][(i++)]);

    for (value = 107; value <= 111; value++) {
      this.flags[value] = ((short) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.quests.length; value++) {
      this.quests[value][1] = this.saveBuffer[0][(i++)];
    }

    this.flags[112 + slot] = ((short) this.saveBuffer[0][(i++)]);

    for (value = 0; value < 4; value++) {
      this.flags[(118 + value)] = ((short) this.saveBuffer[0][(i++)]);
    }

    for (value = 0; value < this.spawnTable.length; value++) {
      // Steps by 2, which matches the halved spawnTable lengths in the entry count.
      for (key = 0; key < this.spawnTable[value].length; key += 2) {
        this.spawnTable[value][key] = ((short) this.saveBuffer[0][(i++)]);
      }

    }

    // Flag 10 also unlocks entry 62 in both the seen flags and the player's tiles.
    if (this.seenFlags[10] == 1) {
      this.seenFlags[62] = 1;
      this.player.tiles[62] = 1;
    }

    // Current health and stamina start full, copied from the stored maximums.
    this.player.health[0] = this.player.health[1];
    this.player.stamina[0] = this.player.stamina[1];
  }

  /**
   * Sets both the tile and the seen flag for each listed id; order and repeats make no difference.
   */
  private void unlockSkills()
  {
    int[] ids = {33, 40, 43, 35, 34, 38, 41, 36, 39, 42, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 69};

    for (int i = 0; i < ids.length; i++)
    {
      this.player.tiles[ids[i]] = 1;
      this.seenFlags[ids[i]] = 1;
    }
  }

  // Handles the pressed keys for the player unit.
  public void decideAction(int keyCode) {
    int i = 0;

    // A unit with no health ignores all input.
    if (this.player.health[0] <= 0) {
      return;
    }
    // In this mode only the confirm keys are handled, the pressed key is cleared, and the method
    // returns before any movement input.
    if (this.player.buffer[2] == 1) {
      if ((getValueForKey(53) == 1) || (getValueForKey(-5) == 1)) {
        if (this.flags[15] > 0) {
          if (this.flags[62] == 0) {
            // The remainder is taken before abs, so the value is always 0 to 99 and never
            // overflows; "i <= 30" succeeds for 31 of 100 values.
            i = Math.abs(this.random.nextInt() % 100);

            // Class 6 always succeeds.
            if (this.classIds[1] == 6) {
              i = 0;
            }
            if (i <= 30) {
              this.flags[62] = 1;

              // Three animation ids per 5 points of flags[15], using integer division; for
              // example, 15 gives 49 + 1 * 3 = 52, chained to 53, with 54 for the second stage.
              playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
            }

          }
          else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
          {
            this.flags[62] = 2;

            playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
          }
        }
        else if (this.flags[16] > 0) {
          if (this.flags[63] == 0) {
            i = Math.abs(this.random.nextInt() % 100);

            if (this.classIds[1] == 7) {
              i = 0;
            }
            // Succeeds for 21 of 100 values; for example, flags[16] = 20 gives ids 64, 65 and 66.
            if (i <= 20) {
              this.flags[63] = 1;

              playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
            }

          }
          else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
          {
            this.flags[63] = 2;

            playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
          }

        }

        setValueForKey(keyCode, 0);
      }
      return;
    }

    if ((getValueForKey(53) == 1) || (getValueForKey(-5) == 1)) {
      switch (this.player.maxHealth)
      {
      case 1:

        // Counts confirm presses, capped at 3.
        this.flags[76] = ((short)(this.flags[76] + 1));
        if (this.flags[76] > 3) {
          this.flags[76] = 3;
        }
        if (this.player.animation[0] == 4) {
          this.player.tileHeights[3] = 4;
          // Presses are counted up to 4; the fourth one resets the counter, plays animations 4 and
          // 8, and resets the animation state.
          this.player.tileHeights[2] += 1;

          if (this.player.tileHeights[2] >= this.player.tileHeights[3])
          {
            this.player.tileHeights[2] = 0;

            playAnim(this.player, 4, 0, 0, 0, 0, 0, 0, 0, -1, 0);

            playAnim(this.player, 8, 0, 0, 0, 0, 0, 0, 0, -1, 0);

            setAnimation(this.player.animation, 0);
          }

          setValueForKey(keyCode, 0);
        }
        else
        {
          if (this.player.action[0] == 0) {
            setAnimation(this.player, 3, -1);
          }
          // An action counts as part of a bounds group when it equals that row's entry for the
          // unit's class plus 1 or 2, and only when direction is 0 to 4.
          if ((this.player.action[0] == 3) || ((this.player.direction >= 0) && (this.player.direction <= 4) && ((this.player.action[0] == this.bounds[0][this.classIds[this.player.maxHealth]] + 1) || (this.player.action[0] == this.bounds[0][this.classIds[this.player.maxHealth]] + 2))))
            {
            if (this.flags[15] > 0) {
              if (this.flags[62] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 6) {
                  i = 0;
                }
                if (i <= 30) {
                  this.flags[62] = 1;

                  playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
              {
                this.flags[62] = 2;

                playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }
            else if (this.flags[16] > 0) {
              if (this.flags[63] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 7) {
                  i = 0;
                }
                if (i <= 20) {
                  this.flags[63] = 1;

                  playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
              {
                this.flags[63] = 2;

                playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }

            this.player.jumping = true;

            // These three checks are not exclusive, so one press can run more than one of them in
            // turn.
            setAnimation(this.player, this.bounds[0][this.classIds[this.player.maxHealth]], -1);

            this.flags[61] = 0;
          }

          if ((this.player.action[0] == 4) || (this.player.action[0] == 5) || (this.player.action[0] == 12) || ((this.player.direction >= 0) && (this.player.direction <= 4) && ((this.player.action[0] == this.bounds[2][this.classIds[this.player.maxHealth]] + 1) || (this.player.action[0] == this.bounds[2][this.classIds[this.player.maxHealth]] + 2)))) {
            if (this.flags[15] > 0) {
              if (this.flags[62] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 6) {
                  i = 0;
                }
                if (i <= 30) {
                  this.flags[62] = 1;

                  playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
              {
                this.flags[62] = 2;

                playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }
            else if (this.flags[16] > 0) {
              if (this.flags[63] == 0) {
                i = Math.abs(this.random.nextInt() % 100);

                if (this.classIds[1] == 7) {
                  i = 0;
                }
                if (i <= 20) {
                  this.flags[63] = 1;

                  playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
                }

              }
              else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
              {
                this.flags[63] = 2;

                playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
              }

            }

            this.player.jumping = true;

            setAnimation(this.player, this.bounds[2][this.classIds[this.player.maxHealth]], -1);

            this.flags[61] = 0;
          }

          // Stops here unless the action is 6 or belongs to group 1.
          if ((this.player.action[0] != 6) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[1][this.classIds[this.player.maxHealth]] + 1) && (this.player.action[0] != this.bounds[1][this.classIds[this.player.maxHealth]] + 2))))
            {
            break;
          }
          if (this.flags[15] > 0) {
            if (this.flags[62] == 0) {
              i = Math.abs(this.random.nextInt() % 100);

              if (this.classIds[1] == 6) {
                i = 0;
              }
              if (i <= 30) {
                this.flags[62] = 1;

                playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 49 + (this.flags[15] - 10) / 5 * 3 + 1, 0);
              }

            }
            else if (this.player.grid[5][1] == 49 + (this.flags[15] - 10) / 5 * 3 + 1)
            {
              this.flags[62] = 2;

              playAnim(this.player, 5, 49 + (this.flags[15] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
            }

          }
          else if (this.flags[16] > 0) {
            if (this.flags[63] == 0) {
              i = Math.abs(this.random.nextInt() % 100);

              if (this.classIds[1] == 7) {
                i = 0;
              }
              if (i <= 20) {
                this.flags[63] = 1;

                playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3, 0, 0, this.player.layer, 19, 1, 1, 58 + (this.flags[16] - 10) / 5 * 3 + 1, 0);
              }

            }
            else if (this.player.grid[5][1] == 58 + (this.flags[16] - 10) / 5 * 3 + 1)
            {
              this.flags[63] = 2;

              playAnim(this.player, 5, 58 + (this.flags[16] - 10) / 5 * 3 + 2, 0, 0, this.player.layer, 19, 1, 1, -1, 0);
            }

          }

          this.player.jumping = true;

          setAnimation(this.player, this.bounds[1][this.classIds[this.player.maxHealth]], -1);

          this.flags[61] = 0;
        }
        break;
      case 4:
        setAnimation(this.player, 1, -1);
        break;
      default:
        break;
      }

      // Both confirm codes are cleared after handling, so holding the key does not repeat the
      // action.
      setValueForKey(53, 0);
      setValueForKey(-5, 0);
    }

    // Directional input is read only while no animation is active.
    if (this.player.animation[0] == 0) {
      if ((getValueForKey(50) == 1) || (getValueForKey(-1) == 1)) {
        switch (this.player.maxHealth) {
        case 1:
          if ((this.player.visited[6] == true) && (this.player.visited[7] == false) && (this.player.visited[5] == false) && (this.player.buffer[4] == 0) && (this.player.buffer[5] == 0))
          {
            if ((this.player.action[0] != 6) && (this.player.action[0] != 11) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[1][this.classIds[this.player.maxHealth]] + 1) && (this.player.action[0] != this.bounds[1][this.classIds[this.player.maxHealth]] + 2))))
            {
              if (((this.player.action[0] == 3) || (this.player.action[0] == 0) || ((this.player.direction >= 0) && (this.player.direction <= 4) && ((this.player.action[0] == this.bounds[0][this.classIds[this.player.maxHealth]] + 1) || (this.player.action[0] == this.bounds[0][this.classIds[this.player.maxHealth]] + 2)))) && (this.flags[46] == 0) && (this.player.buffer[4] == 0))
              {
                this.flags[77] = 1;

                this.player.damage |= 1;
                this.player.visited[5] = true;
                this.player.count = 0;
                this.player.phase = 0;

                // The sprite is taken from tableValues at the new row and column.
                this.player.spriteId = this.player.tableValues[this.player.phase][this.player.count];

                this.player.buffer[4] = 1;

                setAnimation(this.player, 4, -1);
              }
            }
            else
            {
              if ((this.flags[46] > 1) && (this.player.enabled[3] == 1)) {
                this.flags[87] = 1;

                this.player.damage |= 1;
                this.player.visited[5] = true;
                this.player.count = 0;
                this.player.phase = 3;
                this.player.spriteId = this.player.tableValues[this.player.phase][this.player.count];

                this.player.buffer[4] = 3;

                setAnimation(this.player, 4, -1);
              }

              if ((this.player.enabled[3] == 0) || (this.flags[46] == 0)) {
                setAnimation(this.player, 3, -1);

                // Below 3000 the unit switches to animation 6 instead of 3.
                if (pickAction(this.player, 1, false) < 3000) {
                  setAnimation(this.player, 6, -1);
                }
              }
              setValueForKey(50, 0);
              setValueForKey(-1, 0);
            }
          }
          else if ((this.flags[46] == 0) && (this.player.buffer[4] == 1) && (this.player.buffer[5] == 1) && (this.player.enabled[2] == 1))
          {
            this.flags[83] = 1;

            this.player.damage |= 1;
            this.player.visited[5] = true;
            this.player.count = 0;
            this.player.phase = 0;
            this.player.spriteId = this.player.tableValues[this.player.phase][this.player.count];

            this.player.buffer[4] += 1;
            this.player.buffer[5] += 1;

            setAnimation(this.player, 4, -1);

            setValueForKey(50, 0);
            setValueForKey(-1, 0);
          }

          // The range spans from the group 2 entry of class 0 to the class 7 entry plus 2, so each
          // bounds row needs at least 8 entries.
          if ((this.flags[46] == 0) && (this.player.buffer[4] < 3) && ((this.player.action[0] == 4) || (this.player.action[0] == 12) || ((this.player.action[0] >= this.bounds[2][0]) && (this.player.action[0] <= this.bounds[2][7] + 2))) && (this.player.buffer[5] == 0) && (this.player.count >= 2))
          {
            this.player.phase = 1;

            setValueForKey(50, 0);
            setValueForKey(-1, 0);
          }
          break;
        case 3:
          // Bits 4 and 8 are kept and bits 1 and 2 are replaced, so the two bit pairs are set
          // independently.
          this.player.damage &= 0xc;
          this.player.damage |= 1;
          this.player.spriteId = Actor.animRun;
          // The step is zeroed if it would bring y within 20 of cameraBounds[2].
          if (this.player.y + this.player.spriteId >= cameraBounds[2] - 20) {
            this.player.spriteId = 0;
          }
          this.player.maxY += this.player.spriteId;
          break;
        default:
          break;
        }
      }

      // When both direction pairs are pressed, 52/-3 wins and 54/-4 is ignored.
      if ((getValueForKey(52) != 1) && (getValueForKey(-3) != 1)) {
        if ((getValueForKey(54) == 1) || (getValueForKey(-4) == 1)) {
          switch (this.player.maxHealth) {
          case 1:
            if (this.player.action[0] == 4) {
              this.player.animFrames[0] = Actor.animAttack;

              setAnimation(this.player, 12, -1);
            }
            else if ((this.player.action[0] != 3) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[0][this.classIds[this.player.maxHealth]] + 1) && (this.player.action[0] != this.bounds[0][this.classIds[this.player.maxHealth]] + 2)))) {
              if ((this.player.action[0] == 6) && (this.player.enabled[4] == 1)) {
                if ((this.flags[79] == 2) && (this.flags[81] == 0)) {
                  this.flags[81] = 1;
                }

                setAnimation(this.player, 2, -1);
                this.player.animFrames[0] = Actor.animAttack;

                setValueForKey(54, 0);
                setValueForKey(-4, 0);
              }
            }
            else if ((this.player.layer == 2) && (this.player.action[0] == 3))
            {
              setAnimation(this.player, 13, -1);
            }
            else
            {
              this.player.animFrames[0] = Actor.animAttack;

              setAnimation(this.player, 0, -1);
            }

            // Outside the range from the first group 0 entry to the class 7 group 1 entry plus 2,
            // except actions 9 and 7.
            if (((this.player.action[0] < this.bounds[0][0]) && (this.player.action[0] != 9) && (this.player.action[0] != 7)) || (this.player.action[0] > this.bounds[1][7] + 2)) {
              if (((this.player.action[0] == 6) && (this.player.enabled[4] == 1) && (this.player.layer == 1)) || ((this.player.action[0] != 6) && (this.player.action[0] != 13)))
              {
                // Bits 1 and 2 are kept and bits 4 and 8 are replaced.
                this.player.damage &= 3;
                this.player.damage |= 8;
              }

              // Actions inside the group range keep their current layer.
              if ((this.player.action[0] >= this.bounds[0][0]) && (this.player.action[0] <= this.bounds[2][7] + 2)) {
                break;
              }
              this.player.layer = 1;
            }
            break;
          case 2:
          case 3:
            this.player.animFrames[0] = Actor.animRun;
            if (this.player.maxHealth == 2) {
              this.player.animFrames[0] = Actor.animWalk;
            }
            this.player.damage &= 3;
            this.player.damage |= 8;
            this.player.layer = 1;
            break;
          default:
            break;
          }
        }
      }
      else
      {
        switch (this.player.maxHealth) {
        case 1:
          if (this.player.action[0] == 4) {
            this.player.animFrames[0] = Actor.animAttack;

            setAnimation(this.player, 12, -1);
          }
          else if ((this.player.action[0] != 3) && ((this.player.direction < 0) || (this.player.direction > 4) || ((this.player.action[0] != this.bounds[0][this.classIds[this.player.maxHealth]] + 1) && (this.player.action[0] != this.bounds[0][this.classIds[this.player.maxHealth]] + 2)))) {
            if ((this.player.action[0] == 6) && (this.player.enabled[4] == 1)) {
              if ((this.flags[79] == 2) && (this.flags[81] == 0)) {
                this.flags[81] = 1;
              }

              setAnimation(this.player, 2, -1);
              this.player.animFrames[0] = Actor.animAttack;

              setValueForKey(52, 0);
              setValueForKey(-3, 0);
            }
          }
          else if ((this.player.layer == 1) && (this.player.action[0] == 3))
          {
            setAnimation(this.player, 13, -1);
          }
          else
          {
            this.player.animFrames[0] = Actor.animAttack;

            setAnimation(this.player, 0, -1);
          }

          if (((this.player.action[0] < this.bounds[0][0]) && (this.player.action[0] != 9) && (this.player.action[0] != 7)) || (this.player.action[0] > this.bounds[1][7] + 2)) {
            if (((this.player.action[0] == 6) && (this.player.enabled[4] == 1) && (this.player.layer == 2)) || ((this.player.action[0] != 6) && (this.player.action[0] != 13)))
            {
              this.player.damage &= 3;
              this.player.damage |= 4;
            }

            if ((this.player.action[0] >= this.bounds[0][0]) && (this.player.action[0] <= this.bounds[2][7] + 2)) {
              break;
            }
            this.player.layer = 2;
          }
          break;
        case 2:
        case 3:
          this.player.animFrames[0] = Actor.animRun;
          if (this.player.maxHealth == 2) {
            this.player.animFrames[0] = Actor.animWalk;
          }
          this.player.damage &= 3;
          this.player.damage |= 4;
          this.player.layer = 2;
          break;
        case 4:
          if (this.player.action[0] == 0) {
            setAnimation(this.player, 2, -1);
            this.player.animFrames[0] = Actor.animWalk;
          }

          if (this.player.action[0] != 1) {
            this.player.damage &= 3;
            this.player.damage |= 4;
          }

          if (this.player.action[0] == 2) {
            this.player.layer = 2;
          }
          break;
        default:
          break;
        }
      }

      if ((getValueForKey(56) == 1) || (getValueForKey(-2) == 1)) {
        switch (this.player.maxHealth)
        {
        case 1:
          if (this.player.action[0] == 3) {
            setAnimation(this.player, 11, -1);
            // flags[80] is set once, and only while flags[79] is 1.
            this.flags[46] = 5;

            if ((this.flags[79] == 1) && (this.flags[80] == 0))
              this.flags[80] = 1;
          }
          else if (this.player.action[0] == 6) {
            this.flags[46] = 5;
            // The unit is moved 2 up from its current position.
            Actor.setPosition(this.player, this.player.x, this.player.y - 2, 0);

            if ((this.flags[79] == 1) && (this.flags[80] == 0)) {
              this.flags[80] = 1;
            }

          }

          setValueForKey(56, 0);
          setValueForKey(-2, 0);
          break;
        case 3:
          this.player.damage &= 0xc;
          this.player.damage |= 2;
          // The opposite step is not checked against cameraBounds.
          this.player.spriteId = -Actor.animRun;
          this.player.maxY += this.player.spriteId;
          break;
        default:
          break;
        }
      }
    }
  }//相机 x y

    protected static int[][][] cachedTiles;
    public long[] scoreHistory;
    int[][] cells;

    public void pressKey(int keyCode){
        setValueForKey(keyCode,1);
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
        lastMode = keyCode;
        dirty = true;
        lastEvent = 0 ;

    }
    public void releaseKey(int keyCode){
        setValueForKey(keyCode,0);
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
            if (frameParts[index].length == 0) {
                InputStream is2 = SpriteDrawer.openStream(base + names[index] + "frame.mid");
                frameParts[index] = SpriteDrawer.readFrameTable(is2);
                if (is2 != null) is2.close();
            }
            if (collisionData[index].length == 0) {
                InputStream is3 = SpriteDrawer.openStream(base + names[index] + "colli.mid");
                collisionData[index] = SpriteDrawer.readTable(is3);
                if (is3 != null) is3.close();
            }
            if (hitBoxes[index].length == 0) {
                InputStream is4 = SpriteDrawer.openStream(base + names[index] + "att.mid");
                hitBoxes[index] = SpriteDrawer.readTable(is4);
                if (is4 != null) is4.close();
            }
            if (animSequences[index].length == 0) {
                InputStream is5 = SpriteDrawer.openStream(base + names[index] + "action.mid");
                animSequences[index] = SpriteDrawer.readFrameTable(is5);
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
                        SpriteDrawer.drawRegion(sheets[layerTable[layerGroup][mapData[i][j + 2] >> 3][0]],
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
                        SpriteDrawer.drawRegion(sheets[layerTable[layerGroup][mapData[i][j + 2] >> 3][0]],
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
                                player = ((LevelData) createUnit(1, 16 * tileSize, 3 * tileSize, (byte) 1, 0, screenHeight, screenWidth, screenHeight));
                                resetState();
                            } else {
                                loadState(activeSlot2);
                                nextStage = 0;
                                if (flags[112 + activeSlot2] == 1) {
                                    flags[112 + activeSlot2] = 2;
                                }
                                Actor.setPosition(player, 16 * tileSize, 3 * tileSize, 0);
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
                        areaIndex = getCategory(stageId);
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
                        setViewBounds(0, screenWidth, screenHeight, 0);
                        // A listed stage gets one actor whose widths come from
                        // baseHealth[flags[106]], at column maxHealth, or maxHealth + 5 for stages
                        // 75 and 91. A listed stage with a non-zero unitStats entry while
                        // flags[106] <= 0 gets no actors.
                        flags[6] = (short) indexOfByte(stageId, lookupTable);
                        if (flags[6] < 0) {
                            actors = new GameScreen[enemySpawns[stageId].length];
                            if (enemySpawns[stageId].length > 0) {
                                for (int i = 0; i < actors.length; i++) {
                                    // An unlisted stage spawns every enemySpawns row, with
                                    // positions given in tiles. The spawn y here gets +20 pixels,
                                    // where mode 22 adds tileSize.
                                    actors[i] = (GameScreen) createUnit(enemySpawns[stageId][i][0], enemySpawns[stageId][i][2] * tileSize, enemySpawns[stageId][i][3] * tileSize+20, (byte) enemySpawns[stageId][i][1], enemySpawns[stageId][i][4] * tileSize, enemySpawns[stageId][i][5] * tileSize, enemySpawns[stageId][i][6] * tileSize, enemySpawns[stageId][i][7] * tileSize);
                                }
                                cachedTiles = null;
                            }
                        } else if (unitStats[flags[6] * stride] != 0 && flags[106] <= 0) {
                            actors = new GameScreen[0];
                        } else{
                            if (!(stageId == 75 || stageId == 91)) {
                                flags[92] = 0;
                            } else {
                                flags[92] = 1;
                            }
                            actors = new GameScreen[1];
                            actors[0] = (GameScreen) createUnit(enemySpawns[stageId][0][0], enemySpawns[stageId][0][2] * tileSize, enemySpawns[stageId][0][3] * tileSize, (byte) enemySpawns[stageId][0][1], enemySpawns[stageId][0][4] * tileSize, enemySpawns[stageId][0][5] * tileSize, enemySpawns[stageId][0][6] * tileSize, enemySpawns[stageId][0][7] * tileSize);
                            actors[0].widths[0] = actors[0].widths[1] = GameData.baseHealth[flags[106]][actors[0].maxHealth + flags[92] * 5];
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
                        sound.setChannel(1);
                        inventory[0]++;
                        break;
                    case 10:
                        activeUnit=new Actor();
                        activeUnit.x=120;
                        activeUnit.y=140;
                        activeUnit.maxHealth=23;
                        Actor.reset(activeUnit,(byte)0);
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
                            areaIndex=getCategory(stageId);
                            prevPhase=this.phase;
                            flags[6]=(short)indexOfByte(stageId,lookupTable);
                            if(flags[6]>=0) {
                                // The condition here matches the one used at step 2 below. For a
                                // listed stage that gets no actor, flags[7] keeps its previous
                                // value.
                                if((flags[106]==0&&unitStats[flags[6]*stride]==0)||(flags[106]>0&&stageId!=49)){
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
                            setViewBounds(0, screenWidth, screenHeight, 0);
                            Actor.setPosition(player, countBuffer[0],countBuffer[1], 0);
                            player.hotspots[1]=player.hotspots[0];
                            if (flags[6] < 0) {
                                actors = new GameScreen[enemySpawns[stageId].length];
                                if (enemySpawns[stageId].length > 0) {
                                    for (int i = 0; i < actors.length; i++) {
                                        actors[i] = (GameScreen) createUnit(enemySpawns[stageId][i][0], enemySpawns[stageId][i][2] * tileSize, enemySpawns[stageId][i][3] * tileSize+tileSize, (byte) enemySpawns[stageId][i][1], enemySpawns[stageId][i][4] * tileSize, enemySpawns[stageId][i][5] * tileSize, enemySpawns[stageId][i][6] * tileSize, enemySpawns[stageId][i][7] * tileSize);
                                    }
                                    cachedTiles = null;
                                }
                            } else if (flags[106] == 0 && unitStats[flags[6] * stride] == 0 || flags[106] > 0 && stageId != 49) {
                                if (!(stageId == 75 || stageId == 91)) {
                                    flags[92] = 0;
                                } else {
                                    flags[92] = 1;
                                }
                                actors = new GameScreen[1];
                                actors[0] = (GameScreen) createUnit(enemySpawns[stageId][0][0], enemySpawns[stageId][0][2] * tileSize, enemySpawns[stageId][0][3] * tileSize, (byte) enemySpawns[stageId][0][1], enemySpawns[stageId][0][4] * tileSize, enemySpawns[stageId][0][5] * tileSize, enemySpawns[stageId][0][6] * tileSize, enemySpawns[stageId][0][7] * tileSize);
                                actors[0].widths[0] = actors[0].widths[1] = GameData.baseHealth[flags[106]][actors[0].maxHealth + flags[92] * 5];
                            } else {
                                actors = new GameScreen[0];
                            }
                            cameraPos = computeCameraTarget(player);
                            break;
                    }
                    if(inventory[2]>=inventory[3]){
                        pickAction(player, 2, true);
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

  protected static int[][] exits;

  public int butIdx;

  // Opens the walls of a room: clears the border tiles and removes the wall sprites on each flagged side.
  private void clearBlockedTiles(int consumerIndex) {
    int frameIndex = 0;
    int frameCount = 0;
    int group = getGroup((byte) this.offsetTable[consumerIndex * 3]);
    // Each anchor is a triple (cellX, cellY, sideFlags). A room cell spans 12 tile columns and 13
    // tile rows.
    for (int anchor = 0; anchor < this.anchors[consumerIndex].length; anchor += 3) {
      // For example, anchor (2, 1, 4) gives x = 24 and y = 13, so tile columns 24 and 25 are
      // cleared on rows 17 to 24.
      int x = this.anchors[consumerIndex][anchor] * 12;
      int y = this.anchors[consumerIndex][anchor + 1] * 13;
      if ((this.anchors[consumerIndex][anchor + 2] & 1) != 0) {
        // Flag 1 opens the bottom row (y + 12). The outer columns x and x + 11 are kept.
        for (int tx = x + 1; tx < 11 + x; tx++) {
          this.backgroundTiles[0][tx][y + 12] = -1;
        }
      }
      if ((this.anchors[consumerIndex][anchor + 2] & 2) != 0) {
        // Flag 2 opens the top row y, over the same ten inner columns.
        for (int tx = 1 + x; tx < 11 + x; tx++) {
          this.backgroundTiles[0][tx][y] = -1;
        }
      }
      if ((this.anchors[consumerIndex][anchor + 2] & 4) != 0) {
        // Flag 4 opens the two left columns, from row y + 4 up to but not including y + 12.
        for (int ty = y + 4; ty < 12 + y; ty++) {
          this.backgroundTiles[0][x][ty] = -1;
          this.backgroundTiles[0][x + 1][ty] = -1;
        }
        for (int layer = 0; layer < this.cornerSprites.length; layer++) {
          // A corner layer can be null when the map had fewer corner blocks than layers allocated,
          // so it is skipped.
          if (this.cornerSprites[layer] != null) {
            for (int k = 0; k < this.cornerSprites[layer].length; k += 3) {
              // Sprite entries are triples (col, row, value); value >> 3 is the sprite id, and -1
              // marks an entry as removed.
              if ((this.cornerSprites[layer][k] == x || this.cornerSprites[layer][k] == x + 1) && this.cornerSprites[layer][k + 1] >= y + 4 && this.cornerSprites[layer][k + 1] < y + 12) {
                // Only groups 0 and 1 have wall sprites listed; other groups keep their sprites.
                if (group == 0) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite >= 69) {
                    if (sprite <= 73) {
                      this.cornerSprites[layer][k + 2] = -1;
                    }
                  }
                } else if (group == 1) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite >= 79) {
                    if (sprite <= 85) {
                      this.cornerSprites[layer][k + 2] = -1;
                    }
                  }
                }
              }
            }
          }
        }
        for (int layer = 0; layer < this.blockData.length; layer++) {
          for (int k = 0; k < this.blockData[layer].length; k += 3) {
            // Blocks are matched from row y + 3, one row higher than the corner sprites.
            if ((this.blockData[layer][k] == x || this.blockData[layer][k] == x + 1) && this.blockData[layer][k + 1] >= y + 3 && this.blockData[layer][k + 1] < y + 12) {
              if (group == 0) {
                int block = this.blockData[layer][k + 2] >> 3;
                if (block == 59 || block == 60 || block == 67) {
                  this.blockData[layer][k + 2] = -1;
                }
              } else if (group == 1) {
                if ((this.blockData[layer][k + 2] >> 3) == 79) {
                  this.blockData[layer][k + 2] = -1;
                }
              }
            }
          }
        }
      }
      // Flag 8 mirrors flag 4 on the two right columns, x + 10 and x + 11.
      if ((this.anchors[consumerIndex][anchor + 2] & 8) != 0) {
        for (int ty = y + 4; ty < 12 + y; ty++) {
          this.backgroundTiles[0][x + 11][ty] = -1;
          this.backgroundTiles[0][(x - 1) + 11][ty] = -1;
        }
        for (int layer = 0; layer < this.cornerSprites.length; layer++) {
          if (this.cornerSprites[layer] != null) {
            for (int k = 0; k < this.cornerSprites[layer].length; k += 3) {
              if ((this.cornerSprites[layer][k] == 11 + x || this.cornerSprites[layer][k] == 10 + x) && this.cornerSprites[layer][k + 1] >= y + 4 && this.cornerSprites[layer][k + 1] < y + 12) {
                if (group == 0) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite == 68 || sprite == 71 || sprite == 72) {
                    this.cornerSprites[layer][k + 2] = -1;
                  }
                } else if (group == 1) {
                  int sprite = this.cornerSprites[layer][k + 2] >> 3;
                  if (sprite >= 80) {
                    if (sprite <= 86) {
                      this.cornerSprites[layer][k + 2] = -1;
                    }
                  }
                }
              }
            }
          }
        }
        for (int layer = 0; layer < this.blockData.length; layer++) {
          for (int k = 0; k < this.blockData[layer].length; k += 3) {
            if ((this.blockData[layer][k] == 11 + x || this.blockData[layer][k] == 10 + x) && this.blockData[layer][k + 1] >= y + 3 && this.blockData[layer][k + 1] < y + 12) {
              if (group == 0) {
                int block = this.blockData[layer][k + 2] >> 3;
                if (block == 59 || block == 60 || block == 67) {
                  this.blockData[layer][k + 2] = -1;
                }
              } else if (group == 1) {
                if ((this.blockData[layer][k + 2] >> 3) == 79) {
                  this.blockData[layer][k + 2] = -1;
                }
              }
            }
          }
        }
      }
    }
  }

  protected void loadSceneImages() {
    int[] ids = {0, 1, 2, 3, 4, 5};
    int[] counts = {1, 1, 1, 1, 1, 1};
    DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/data/scene.mid"));
    try {
      // Skips the 4-byte header; the key follows it.
      stream.skip(4);
      int index = 0;
      // every entry is XOR-masked with the key stored after the header
      int data = stream.readInt();
      for (int i = 0; i < ids.length; i++) {
        if (null == iconImages[ids[i]]) {
          // counts is indexed by id, not by loop position.
          iconImages[ids[i]] = new Image[counts[ids[i]]];
        }
        // The entry bytes are always read, even when the slot is already filled, so the stream
        // stays aligned for the next entry.
        int num = stream.readInt();
        byte[] buffer = new byte[num];
        for (int j = 0; j < num; j++) {
          // Only the low 8 bits of the key affect the result, because the XOR is cast back to a
          // byte.
          buffer[j] = (byte) (stream.readByte() ^ data);
        }
        if (iconImages[ids[i]][0] == null) {
          iconImages[ids[i]][0] = SpriteDrawer.decodeImage(buffer, 0);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void loadSounds() {
    int index = 0;
    try {
      DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream("/data/snd.mid"));
      stream.skip(4);
      // every entry is XOR-masked with the key stored after the header
      int data = stream.readInt();
      // The file holds exactly objects.length entries, read in slot order.
      for (int i = 0; i < this.objects.length; i++) {
        byte[] buffer = new byte[stream.readInt()];
        for (int j = 0; j < buffer.length; j++) {
          buffer[j] = (byte) (stream.readByte() ^ data);
        }
        this.objects[i] = this.sound.load(buffer, 1);
      }
      // Runs only after every entry loaded. An exception skips it and leaves later slots unfilled.
      this.sound.markLoaded(1);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void onSceneEnter(int index) {

  }

  protected void onSceneExit() {

  }

  protected void onSceneUpdate(int index) {

  }

  protected void loadRoleImages() {
    // Each pair is (sheet, sub-slot), listed in the order the entries appear in the file.
    // b1[sheet] is the number of sub-slots; for example, sheet 18 uses sub-slots 0 to 2 and b1[18]
    // is 3.
    byte[][] b = {new byte[]{1, 0}, new byte[]{1, 1}, new byte[]{2, 0}, new byte[]{5, 0}, new byte[]{6, 0}, new byte[]{7, 0}, new byte[]{8, 0}, new byte[]{9, 0}, new byte[]{10, 0}, new byte[]{11, 0}, new byte[]{12, 0}, new byte[]{13, 0}, new byte[]{14, 1}, new byte[]{15, 0}, new byte[]{16, 0}, new byte[]{17, 0}, new byte[]{18, 0}, new byte[]{18, 1}, new byte[]{18, 2}, new byte[]{19, 0}, new byte[]{20, 0}, new byte[]{21, 0}, new byte[]{23, 0}, new byte[]{23, 1}, new byte[]{24, 0}, new byte[]{25, 0}, new byte[]{26, 0}, new byte[]{27, 0}};
    byte[] b1 = {0, 2, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 3, 1, 1, 1, 0, 2, 1, 1, 1, 1};
    DataInputStream q = new DataInputStream("".getClass().getResourceAsStream("/data/role.mid"));
    try {
      q.skip(4);
      int d = 0;
      // every entry is XOR-masked with the key stored after the header
      int key = q.readInt();
      for (int i = 0; i < b.length; i++) {
        // spriteSheets must already be allocated with at least 28 slots. Otherwise the exception
        // handler ends loading.
        if (null == spriteSheets[b[i][0]]) {
          spriteSheets[b[i][0]] = new Image[b1[b[i][0]]][][];
        }
        if (null == spriteSheets[b[i][0]][b[i][1]]) {
          spriteSheets[b[i][0]][b[i][1]] = new Image[1][1];
        }
        int n = q.readInt();
        byte[] data = new byte[n];
        for (int j = 0; j < n; j++) {
          data[j] = (byte) (q.readByte() ^ key);
        }
        if (null == spriteSheets[b[i][0]][b[i][1]][0][0]) {
          spriteSheets[b[i][0]][b[i][1]][0][0] = SpriteDrawer.decodeImage(data, 0);
        }
      }
    } catch (Exception q2) {
      q2.printStackTrace();
    }
  }

  // Checks whether the player touches an open side of the current room cell and, if so, starts the room change.
  private void checkInteractions(int consumerIndex) {
    // A room cell is 240 by 260 in player coordinates, so for example playerX 500 falls in cell
    // column 2.
    int cellX = this.player.x / 240;
    int cellY = this.player.y / 260;
    int left = 0;
    int top = 0;
    int width = 0;
    int height = 0;
    int hitFlag = 0;
    Object target = null;
    for (int i = 0; i < this.anchors[consumerIndex].length; i += 3) {
      if (this.anchors[consumerIndex][i + 0] == cellX && this.anchors[consumerIndex][i + 1] == cellY) {
        for (int j = 0; j < 4; j++) {
          // Tests each side bit on its own. hitFlag is the single set bit or 0, and the rectangle
          // is built along that side.
          hitFlag = this.anchors[consumerIndex][i + 2] & (1 << j);
          switch (hitFlag) {
            case 1:
              left = (cellX * 240) + 0;
              top = (cellY + 1) * 260;
              width = 240;
              height = tileSize;
              break;
            case 2:
              left = cellX * 240;
              top = (cellY * 260) + tileSize;
              width = 240;
              height = tileSize;
              break;
            case 4:
              left = cellX * 240;
              top = ((cellY + 1) * 260) - tileSize;
              width = 3;
              height = 260;
              break;
            case 8:
              left = ((cellX + 1) * 240) - 4;
              top = ((cellY + 1) * 260) - tileSize;
              width = 3;
              height = 260;
              break;
            default:
              break;
          }
          int[] box = getBounds(this.player);
          // Converts the local cell to a global cell using the room's origin from offsetTable.
          int targetX = this.offsetTable[(consumerIndex * 3) + 1] + cellX;
          int targetY = this.offsetTable[(consumerIndex * 3) + 2] + cellY;
          // A hitTest result below 3000 counts as touching the open side.
          if (hitTest(left, top, width, height, box[0], box[1], box[2], box[3], hitFlag) < 3000) {
            // Steps one cell out of the room: bit 1 goes down, 2 up, 4 left and 8 right, matching
            // the sides cleared in clearBlockedTiles.
            switch (hitFlag) {
              case 1:
                targetY++;
                break;
              case 2:
                targetY--;
                break;
              case 4:
                targetX--;
                break;
              case 8:
                targetX++;
                break;
              default:
                break;
            }
            this.nextStage = findHitSpawn(consumerIndex, targetX, targetY, hitFlag);
            if (this.nextStage >= 0) {
              // Pauses and starts command 22 only when a destination room exists. Otherwise the
              // next side is tested.
              this.paused = true;
              setAnimation(this.commands, 22);
              return;
            }
          }
        }
      }
    }
  }

  // Finds the room that contains the given cell and stores the player's entry position in countBuffer.
  private int findHitSpawn(int consumerIndex, int cellX, int cellY, int dir) {
    // offsetTable holds triples (type, originX, originY). frameMask[type * 2] and [type * 2 + 1]
    // are the room's width and height in cells.
    for (int i = 0; i < this.offsetTable.length; i += 3) {
      if (cellX >= this.offsetTable[i + 1] && cellX < this.offsetTable[i + 1] + this.frameMask[this.offsetTable[i] * 2] && cellY >= this.offsetTable[i + 2] && cellY < this.offsetTable[i + 2] + this.frameMask[(this.offsetTable[i] * 2) + 1]) {
        switch (dir) {
          case 1:
            // The x position is shifted by the difference in room origins. For example, origin 3
            // to origin 2 with playerX 100 gives 100 + 240 = 340.
            countBuffer[0] = this.player.x - ((this.offsetTable[i + 1] - this.offsetTable[(consumerIndex * 3) + 1]) * 240);
            // Moving down enters near the top of the new room.
            countBuffer[1] = 20;
            break;
          case 2:
            countBuffer[0] = this.player.x - ((this.offsetTable[i + 1] - this.offsetTable[(consumerIndex * 3) + 1]) * 240);
            // Moving up enters 50 above the bottom of the new room.
            countBuffer[1] = (this.frameMask[(this.offsetTable[i] * 2) + 1] * 260) - 50;
            break;
          case 4:
            // Moving left enters 20 inside the right edge.
            countBuffer[0] = (this.frameMask[this.offsetTable[i] * 2] * 240) - 20;
            countBuffer[1] = this.player.y - ((this.offsetTable[i + 2] - this.offsetTable[(consumerIndex * 3) + 2]) * 260);
            break;
          case 8:
            // Moving right enters near the left edge.
            countBuffer[0] = 14;
            countBuffer[1] = this.player.y - ((this.offsetTable[i + 2] - this.offsetTable[(consumerIndex * 3) + 2]) * 260);
            break;
          default:
            break;
        }
        // Returns the first room that contains the cell, or -1 when no room does.
        return i / 3;
      }
    }
    return -1;
  }

  private void loadLevel(int consumerIndex) {
    int n = 0;
    int x = 0;
    int y = 0;
    byte[] data = new byte[4];
    int d = 0;
    int xx = 0;
    byte[] b = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0};
    byte tileLayer = -1;
    byte[] b2 = {1, 1, 2, 1, 1, 1, 1, 0, 0, 0, 2, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    byte blockLayer = -1;
    byte[] b3 = {3, 3, 4, 3, 3, 3, 4, 3, 4, 3, 4, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 0, 0};
    byte cornerLayer = -1;
    byte[] b4 = {0, 2, 0, 1, 0, 0};
    byte animLayer = -1;
    int w = 0;
    int h = -1;
    try {
      int pos = 5;
      // the field width of the encoded values is stored at offset 6
      byte[] buf = new byte[this.mapData[consumerIndex][++pos]];
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      // Header order: layer count, map width, map height.
      byte layerCount = (byte) SpriteDrawer.decodeValue(buf);
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      int mapWidth = (int) SpriteDrawer.decodeValue(buf);
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      int mapHeight = (int) SpriteDrawer.decodeValue(buf);
      this.screenHeight = mapHeight * 16;
      this.screenWidth = mapWidth * 16;
      this.screenWidth = mapWidth * tileSize;
      this.screenHeight = mapHeight * tileSize;
      int group = getGroup((byte) consumerIndex);
      // Animation layers are allocated only for maps above 51 whose group has a nonzero b4 entry.
      // Kind 7 blocks depend on this.
      if (consumerIndex > 51 && b4[group] > 0) {
        this.animFrames[group] = new short[b4[group]][];
        this.animInfo[group] = new short[b4[group]][2];
      }
      // The first index is the column, so col must be below mapWidth and row below mapHeight.
      this.backgroundTiles = new short[1][mapWidth][mapHeight];
      // b2 and b3 are indexed by map, so consumerIndex must lie within them.
      this.blockData = new short[b2[consumerIndex]][];
      int animGroup = getGroup((byte) consumerIndex);
      this.links = new int[b2[consumerIndex]][2];
      this.cornerSprites = new short[b3[consumerIndex]][];
      exits = new int[b3[consumerIndex]][2];
      // Cleared first, so a map with no kind 6 block ends up with no actors.
      this.actors2 = new int[0][4];
      this.actorHitboxes = new int[0][12];
      Actor.frameCounter = 0;
      mapReset();
      for (int i = 0; i < buf.length; i++) {
        buf[i] = this.mapData[consumerIndex][++pos];
      }
      // The first decoded result is dropped. The same bytes are decoded again and serve as the
      // first block marker.
      SpriteDrawer.decodeValue(buf);
      short value = (short) SpriteDrawer.decodeValue(buf);
      // Once a block ends on -1, the remaining iterations do nothing.
      for (int layer = 0; layer < layerCount; layer++) {
        // a value below -1 starts a new block of records; non-negative values are cell columns
        if (value < -1) {
          byte kind = this.mapData[consumerIndex][++pos];
          short count = 0;
          for (int i = 0; i < data.length; i++) {
            data[i] = this.mapData[consumerIndex][++pos];
          }
          // Each block gives its kind, a 4-byte record count and its first value.
          int size = (int) SpriteDrawer.decodeValue(data);
          for (int i = 0; i < buf.length; i++) {
            buf[i] = this.mapData[consumerIndex][++pos];
          }
          value = (short) SpriteDrawer.decodeValue(buf);
          switch (kind) {
            case 1:
              // Records are stored as (col, row, value) triples, so the array is three times the
              // count.
              this.cornerSprites[++cornerLayer] = new short[size * 3];
              break;
            case 2:
              tileLayer++;
              break;
            case 3:
              // Even when the map has no block layers, the records are still read below, which
              // keeps pos aligned.
              if (this.blockData.length > 0) {
                this.blockData[++blockLayer] = new short[size * 3];
              }
              break;
            case 6:
              this.actors2 = new int[size][4];
              this.actorHitboxes = new int[size][12];
              this.actorObjects = new Actor[size];
              break;
            case 7:
              this.animFrames[animGroup][++animLayer] = new short[size * 3];
              break;
            default:
              break;
          }
          // Reads records until a negative value. A value below -1 then starts the next block on
          // the next layer iteration.
          for (; value >= 0; value = (short) SpriteDrawer.decodeValue(buf)) {
            short col = value;
            for (int i = 0; i < buf.length; i++) {
              buf[i] = this.mapData[consumerIndex][++pos];
            }
            short row = (short) SpriteDrawer.decodeValue(buf);
            switch (kind) {
              // Kinds 0 and 5, and any unknown kind, consume their 4-byte value only to stay
              // aligned.
              case 0:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                break;
              case 1:
                this.cornerSprites[cornerLayer][count++] = col;
                this.cornerSprites[cornerLayer][count++] = row;
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.cornerSprites[cornerLayer][count++] = (short) SpriteDrawer.decodeValue(data);
                break;
              case 2:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.backgroundTiles[0][col][row] = (short) SpriteDrawer.decodeValue(data);
                break;
              case 3:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                if (this.blockData.length > 0) {
                  this.blockData[blockLayer][count++] = col;
                  this.blockData[blockLayer][count++] = row;
                  this.blockData[blockLayer][count++] = (short) SpriteDrawer.decodeValue(data);
                }
                break;
              case 4:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.backgroundTiles[0][col][row] = (short) SpriteDrawer.decodeValue(data);
                break;
              case 5:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                break;
              case 6: {
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                // Actor positions are stored in pixels at 16 per cell. The type is value >> 3, and
                // the last field starts at 1.
                this.actors2[count][0] = col * 16;
                this.actors2[count][1] = row * 16;
                short idx = (short) SpriteDrawer.decodeValue(data);
                this.actors2[count][2] = idx >> 3;
                this.actors2[count][3] = 1;
                count++;
                break;
              }
              case 7:
                this.animFrames[animGroup][animLayer][count++] = col;
                this.animFrames[animGroup][animLayer][count++] = row;
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                this.animFrames[animGroup][animLayer][count++] = (short) SpriteDrawer.decodeValue(data);
                break;
              default:
                for (int i = 0; i < data.length; i++) {
                  data[i] = this.mapData[consumerIndex][++pos];
                }
                break;
            }
            // Loads the next value before the loop update decodes it. The order matters because
            // decodeValue reads buf.
            for (int i = 0; i < buf.length; i++) {
              buf[i] = this.mapData[consumerIndex][++pos];
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void readMapData() {
    InputStream resource = "".getClass().getResourceAsStream("/data/map/map.mid");
    DataInputStream stream = new DataInputStream(resource);
    try {
      // Skips an 8-byte header, then reads length-prefixed blocks for every mapData slot.
      stream.skip(8);
      for (int i = 0; i < this.mapData.length; i++) {
        this.mapData[i] = new byte[stream.readInt()];
        for (int j = 0; j < this.mapData[i].length; j++) {
          // Map bytes are stored as they are, with no key applied, unlike the other resources.
          this.mapData[i][j] = stream.readByte();
        }
      }
      resource.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
    int[][] grid2;

    
    // loads the animation tables of each actor type from /data/animate.mid
    private void loadAnimationData()
    {
        // The file stores the actor types in this sequence. Each position maps a record to its
        // table index, so all 25 entries must stay in file order.
        int[] order = { 14, 15, 16, 17, 18, 22, 21, 19, 5, 6, 7, 8, 9, 10, 11, 12, 13, 20, 25, 0, 1, 2, 3, 4, 23 };
        InputStream stream = "".getClass().getResourceAsStream("/data/animate.mid");

        try 
        {
            
            // Each record after the header holds five fields, and four bytes separate consecutive
            // fields.
            stream.skip(8);
            for (int i = 0; i < order.length; i++)
            {
                animSequences[order[i]] = SpriteDrawer.readFrameTable(stream);
                stream.skip(4);
                moduleData[order[i]] = SpriteDrawer.readTable(stream);
                stream.skip(4);
                collisionData[order[i]] = SpriteDrawer.readTable(stream);
                stream.skip(4);
                frameParts[order[i]] = SpriteDrawer.readFrameTable(stream);
                stream.skip(4);
                hitBoxes[order[i]] = SpriteDrawer.readTable(stream);
            }
            stream.close();
        } catch (Exception ex) 
        {
            ex.printStackTrace();
        }

    }

    protected void loadMap(int mapId)
    {
        int spare1 = 0;
        int spare2 = 0;
        int spare3 = 0;
        byte[] rowBytes = new byte[4];
        int spare4 = 0;
        int spare5 = 0;
        byte[] unitCounts =
        {
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            0, 0
        };
        byte indexA = -1;
        byte[] spawnCounts =
        {
            1, 1, 2, 1, 1, 1, 1, 0, 0, 0,
            2, 1, 1, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 1, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0
        };
        byte blockIndex = -1;
        byte[] slotCounts =
        {
            3, 3, 4, 4, 3, 3, 4, 3, 4, 3,
            4, 3, 3, 4, 4, 4, 4, 4, 4, 4,
            4, 4, 5, 4, 4, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
            1, 1, 0, 0
        };
        byte cornerIndex = -1;
        byte[] groupCounts =
        {
            0, 2, 0, 1, 0, 0
        };
        byte animIndex = -1;
        int counter = 0;
        try 
        {
            String mapPath = "/data/map/m_" + mapId + ".mid";
            InputStream mapStream = "".getClass().getResourceAsStream(mapPath);

            // DataInputStream adds no buffering of its own. Reads through data and mapStream
            // therefore advance the same stream position and must stay in this order.
            DataInputStream data = new DataInputStream(mapStream);
            
            
            data.skip(6);
            // size of each encoded value
            byte[] buf = new byte[data.readByte()];
            data.read(buf);
            // number of sections
            byte sectionCount = (byte) SpriteDrawer.decodeValue(buf);
            data.read(buf);
            // map width in tiles
            int width = (int) SpriteDrawer.decodeValue(buf);
            data.read(buf);
            // map height in tiles
            int height = (int) SpriteDrawer.decodeValue(buf);
            screenHeight = height * 20;
            screenWidth = width * 20;
            screenWidth = width * tileSize;
            screenHeight = height * tileSize;
            int group = getGroup((byte) mapId);
            // Only maps above 51 allocate animated tile lists. A section with opcode 7 relies on
            // them being allocated here.
            if ((mapId > 51) && (groupCounts[group] > 0))
            {
                animFrames[group] = new short[groupCounts[group]][];
                animInfo[group] = new short[groupCounts[group]][2];
            }
            // Each tile cell is filled with -1 by mapReset just below, so cells no section writes
            // read as -1. That call must follow this allocation.
            backgroundTiles = new short[1][width][height];
            // These tables are indexed by mapId. An id past their length throws here and aborts
            // the load through the catch below.
            this.blockData = new short[spawnCounts[mapId]][];
            int animGroup = getGroup((byte) mapId);
            links = new int[spawnCounts[mapId]][2];
            this.cornerSprites = new short[slotCounts[mapId]][];
            exits = new int[slotCounts[mapId]][2];
            actors2 = new int[0][4];
            actorHitboxes = new int[0][12];
            Actor.frameCounter = 0;
            mapReset();
            mapStream.read(buf);
            SpriteDrawer.decodeValue(buf);
            short next = (short) SpriteDrawer.decodeValue(buf);
            for (int section = 0; section < sectionCount; section++)
            {
                // The first section starts only if the value read is below -1. Within the loop, -1
                // ends the map and a lower negative value starts another section.
                if (next >= -1) 
                {
                    break;
                }
                byte opcode = data.readByte();
                short pos = 0;
                // number of entries in this section
                mapStream.read(rowBytes);
                int count = (int) SpriteDrawer.decodeValue(rowBytes);
                // first x tile index
                mapStream.read(buf);
                next = (short) SpriteDrawer.decodeValue(buf);
                switch (opcode)
                {
                    case 1:
                        // Each entry stores three shorts (x, y, value), hence count * 3. Section
                        // indices start at -1, so the first section of a kind fills slot 0.
                        this.cornerSprites[++cornerIndex] = new short[count * 3];
                        break;
                    case 2:
                        indexA++;
                        break;
                    case 3:
                        // Maps whose spawnCounts entry is 0 have no block lists. Their opcode 3
                        // entries are still read, so the stream stays aligned.
                        if (this.blockData.length > 0)
                        {
                            this.blockData[++blockIndex] = new short[count * 3];
                        }
                        break;
                    case 6:
                         actors2 = new int[count][4];
                         actorHitboxes = new int[count][12];
                        this.actorObjects = new Actor[count];
                        break;
                    case 7:
                        animFrames[animGroup][++animIndex] = new short[count * 3];
                        break;
                    default:
                        break;
                }
                // entries run until a negative x tile index
                for (; next >= 0; next = (short) SpriteDrawer.decodeValue(buf))
                {
                    short x = next;
                    mapStream.read(buf);
                    short y = (short) SpriteDrawer.decodeValue(buf);
                    switch (opcode)
                    {
                        case 0:
                            // Entries with no stored data still consume their four payload bytes
                            // so the next entry starts in the right place.
                            mapStream.read(rowBytes);
                            break;
                        case 1:
                            this.cornerSprites[cornerIndex][pos++] = (short) x;
                            this.cornerSprites[cornerIndex][pos++] = (short) y;
                            mapStream.read(rowBytes);
                            this.cornerSprites[cornerIndex][pos++] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        case 2:
                            mapStream.read(rowBytes);
                            backgroundTiles[0][x][y] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        case 3:
                            mapStream.read(rowBytes);
                            if (this.blockData.length > 0)
                            {
                                this.blockData[blockIndex][pos++] = (short) x;
                                this.blockData[blockIndex][pos++] = (short) y;
                                this.blockData[blockIndex][pos++] = (short) SpriteDrawer.decodeValue(rowBytes);
                            }
                            break;
                        case 4:
                            mapStream.read(rowBytes);
                            backgroundTiles[0][x][y] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        case 5:
                            mapStream.read(rowBytes);
                            break;
                        case 6:
                            mapStream.read(rowBytes);
                            // Actor positions are stored in tiles and converted to pixels at 20
                            // per tile. The low three bits of the type value are dropped.
                            actors2[pos][0] = (x * 20);
                            actors2[pos][1] = (y * 20);
                            short type = (short) SpriteDrawer.decodeValue(rowBytes);
                            actors2[pos][2] = type >> 3;
                            actors2[pos][3] = 1;
                            pos++;
                            break;
                        case 7:
                            animFrames[animGroup][animIndex][pos++] = (short) x;
                            animFrames[animGroup][animIndex][pos++] = (short) y;
                            mapStream.read(rowBytes);
                            animFrames[animGroup][animIndex][pos++] = (short) SpriteDrawer.decodeValue(rowBytes);
                            break;
                        default:
                            mapStream.read(rowBytes);
                            break;
                    }
                    mapStream.read(buf);
                }
            }

        mapStream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    protected void mapReset()
    {
        if (this.backgroundTiles != null) 
        {
            for (int x = 0; x < backgroundTiles.length; x++) 
            {
                for (int y = 0; y < backgroundTiles[x].length; y++) 
                {
                    for (int z = 0; z < backgroundTiles[x][y].length; z++) 
                    {
                        backgroundTiles[x][y][z] = -1;
                    }
                }
            }
        } else 
        {
            new Throwable("\"mapReset();\"map is NULL!").printStackTrace();
        }
    }

    protected int pickAction(Actor actor, int range, boolean flag)
    {
        int noHit = 3000;
        int validActionA = -1;
        int validActionB = -1;
        int validActionC = -1;
        int validActionD = -1;
        // A range of 0 or less returns the no-hit code without probing the tiles.
        if (range <= 0)
        {
            return noHit;
        } else 
        {
            int[] bounds = getBounds(actor);
            int canStep = findTarget(actor, bounds[0], bounds[1], bounds[2], bounds[3], backgroundTiles[0], range, flag);

            // Codes from 1000 to 2999 report a hit. Anything else, including 3000, means nothing
            // was hit.
            if ((canStep >= 1000) && (canStep < 3000)) 
            {
                // Hit code 1006 starts a one-time event. flags[103] keeps it from firing again.
                if (((canStep - 1000) == 6) && (flags[103] <= 0))
                {
                    this.animId = 33;
                    flags[22] = 0;
                    flags[64] = 0;
                    flags[23] = 5;
                    flags[103]++;
                }
                return canStep;
            } else 
            {
                return noHit;
            }
        }
    }

    /**
     * Body box of the actor's current frame as {left, top, width, height}, the form hitTest takes.
     * Layer 2 (facing left) mirrors the box around x.
     */
    private int[] getBounds(Actor actor)
    {
        short[] box = collisionData[actor.maxHealth & -129][actor.state];
        int left = (actor.layer == 2) ? actor.x - box[2] : actor.x + box[0];
        return new int[] {left, actor.y - box[1], box[2] - box[0], box[3] - box[1]};
    }

    /**
     * Tests the tiles under the side of the box that faces dir (1 up, 2 down, 4 left, 8 right). The
     * box is left, top, width, height with y growing upward; tile (col, row) covers col * tileSize
     * and row * tileSize up to the next tile. A cell holds tileId << 3 | transform, or -1 when
     * empty. The first tile whose tileFlags code is 0 or more blocks: the result is 1000 + code
     * and, with push, the actor is moved back out of that tile. 3000 when nothing blocks.
     */
    private int findTarget(Actor actor, int left, int top, int width, int height, short[][] tiles, int dir, boolean push)
    {
        // Anything left of or below the map gives -1, which is skipped below.
        int col0 = left < 0 ? -1 : left / tileSize;
        int col1 = left + width - 1 < 0 ? -1 : (left + width - 1) / tileSize;
        int row0 = top - height < 0 ? -1 : (top - height) / tileSize;
        int row1 = top - 1 < 0 ? -1 : (top - 1) / tileSize;
        switch (dir)
        {
            case 1: row0 = row1; break;
            case 2: row1 = row0; break;
            case 4: col1 = col0; break;
            case 8: col0 = col1; break;
            default: return 3000;
        }
        for (int col = col0; col <= col1; col++)
        {
            for (int row = row0; row <= row1; row++)
            {
                if (col < 0 || col >= tiles.length || row < 0 || row >= tiles[col].length || tiles[col][row] < 0)
                    continue;
                int id = tiles[col][row] >> 3;
                if (id >= tileFlags[phase][0].length || tileFlags[phase][0][id] < 0)
                    continue;
                if (push)
                {
                    switch (dir)
                    {
                        case 1: actor.y -= top - row * tileSize; break;
                        case 2: actor.y += (row + 1) * tileSize - (top - height); break;
                        case 4: actor.x += (col + 1) * tileSize - left; break;
                        case 8: actor.x -= left + width - col * tileSize; break;
                    }
                }
                return 1000 + tileFlags[phase][0][id];
            }
        }
        return 3000;
    }

    private void setAnimation(Actor actor, int animIndex, int startIndex)
    {
        // The previous animation index is kept in hitbox[1]. Frame, loop and tick state reset only
        // when the index actually changes, so setting the same animation again does not restart
        // it.
        actor.hitbox[1] = actor.hitbox[0];
        actor.hitbox[0] = (byte) animIndex;
        if (actor.hitbox[1] != actor.hitbox[0]) 
        {
            actor.flipped = false;
            actor.frame = 0;
            actor.pause = 0;
            actor.alert = 0;
        }
        // Clearing the 128 bit of maxHealth leaves the animation group index.
        int groupIndex = actor.maxHealth & -129;
        int frameCount = ((animSequences[groupIndex][animIndex].length));
        if (startIndex >= 0)
        {
            // This writes into the last entry of the shared sequence table, which holds the repeat
            // count. It changes the animation for every actor of this group, not just this one.
            animSequences[groupIndex][animIndex][(frameCount - 1)][0] = (short) startIndex;
        }
    }

    private void advanceAnimation(Actor actor)
    {
        if (actor == null) 
        {
            return;
        }
        int groupIndex = actor.maxHealth & -129;
        // The last entry of each sequence holds the repeat count, so playable frames run from 0 to
        // length - 2.
        int maxIndex = (animSequences[groupIndex][actor.hitbox[0]].length - 2);
        // A frame advances only once every frameTimer[1] + 1 calls.
        if (actor.frameTimer[0] < actor.frameTimer[1])
        {
            actor.frameTimer[0]++;
        }
        else
        {
            actor.frameTimer[0] = 0;
            if ((groupIndex >= 0) && (groupIndex <= 23)) 
            {
                // A frame duration of 0 marks the actor dead. The frame still runs through the
                // code below.
                if (animSequences[groupIndex][actor.hitbox[0]][actor.frame][0] == 0) 
                {
                    actor.dead = true;
                }
                // alert counts ticks spent on the current frame. When it reaches the frame's
                // duration, playback moves to the next frame.
                if (actor.alert++ >= animSequences[groupIndex][actor.hitbox[0]][actor.frame][0] - 1) 
                {
                    actor.alert = (byte) (animSequences[groupIndex][actor.hitbox[0]][actor.frame][0] - 1);

                    if (actor.frame < maxIndex) 
                    {
                        actor.alert = 0;
                        ++actor.frame;
                    } else if (actor.frame + 1 > maxIndex)
                    {
                        // the entry after the last frame holds the repeat count
                        if (animSequences[groupIndex][actor.hitbox[0]][maxIndex + 1][0] == 0) 
                        {
                            actor.frame = 0;
                        } else if (++actor.pause < animSequences[groupIndex][actor.hitbox[0]][maxIndex + 1][0]) 
                        {
                            actor.frame = 0;
                        } else 
                        {
                            actor.pause = animSequences[groupIndex][actor.hitbox[0]][maxIndex + 1][0];
                            actor.flipped = true;
                        }
                    }
                }
            }
        }
        actor.state = animSequences[groupIndex][actor.hitbox[0]][actor.frame][1];
        updateBounds(actor);
        
    }
    private void updateBounds(Actor actor)
    {
        try 
        {
            int group = actor.maxHealth & -129;
            byte animIndex = actor.hitbox[0];
            int frame = actor.frame;
            short spriteId = animSequences[group][animIndex][actor.frame][1];
            int width = actor.collision[0];
            // The sprite width comes from its bounds, as right minus left.
            actor.collision[0] = 0 + collisionData[group][spriteId][3] - collisionData[group][spriteId][1];
            // collision[1] keeps the previous width. On the first call it is 0, so the new width
            // is used instead.
            if (width != 0) 
            {
                actor.collision[1] = width;
            } else 
            {
                actor.collision[1] = actor.collision[0];
            }
        } catch (Exception e) 
        {
            e.printStackTrace();
        }
	}

    private int moveTowardTarget(Actor actor)
    {
        int foundAction = 3000;
        int buffer = 4;
        int offset = 0;
        // step toward maxX until something is hit or the target is reached
        for (; foundAction == 3000 && actor.x != actor.maxX;
             foundAction = pickAction(actor, (actor.damage & 12), true))
        {
            if (actor.x < actor.maxX) 
            {
                actor.x += buffer;
                // Each step is clamped so the actor never overshoots maxX.
                if (actor.x > actor.maxX) 
                {  
                    actor.x = actor.maxX;
                }
               
            } else if (actor.x > actor.maxX) 
            {
                actor.x -= buffer;
                if (actor.x < actor.maxX) 
                {
                    actor.x = actor.maxX;  
                    
                }
            }
        }
        // After a hit, the target is pulled back to where the actor stopped.
        actor.maxX = actor.x;
        return foundAction;
    }
    private void updateVelocity(Actor actor)
    {
        // While blocked[5] is set, vertical speed follows the current table row. Otherwise the
        // actor falls 4 pixels per call.
        if (actor.blocked[5])
        {
             actor.spriteId = actor.tables[actor.phase][actor.count];
        }
        else
        {
             actor.spriteId = -4;
        }
        actor.maxY += actor.spriteId;
        if (actor.spriteId <= 0)
        {
            switch(actor.maxHealth)
            {
                case (byte) 1:
                if (actor.hitbox[0] == 4 || actor.hitbox[0] == 12)
                {
                    setAnimation(player, 5, -1);
                }
                break;
            }
        }
        // count stops at the last table entry, so the final speed repeats until count is reset.
        if (actor.count < (actor.tables[actor.phase].length - 1))
        {
             actor.count++;
        } 
    }
    private int updateState(Actor actor)
    {
        int foundAction = 3000;
        if (actor.maxHealth == (byte) 1)
        {
            updateVelocity(actor);
        }
        foundAction = seekToTarget(actor);
        // Vertical movement is settled before the horizontal step, and both previous and target y
        // are synced to the result.
        actor.prevY = actor.maxY = actor.y;
        if (actor.maxHealth <= (byte) 4)
        {
            if ((foundAction >= 1000) && (foundAction < 3000))
            {
                // A hit while moving upward under table control ends that movement. This resets
                // the table position and clears flags[46].
                if (actor.blocked[5] && (actor.spriteId < 0))
                {
                    actor.blocked[5] = false;
                    actor.damage = (short) (actor.damage &  3);
                    actor.damage &= 12;
                    actor.blocked[6] = true;
                    actor.count = 6;
                    actor.phase = 0;
                    actor.spriteId = 0;
                    flags[46] = 0;
                }
                if( ((actor.damage & 3) == 0) && (!actor.blocked[5]) )
                {
                    actor.blocked[6] = true;
                    actor.spriteId = 0;
                    player.packedFlags[4] = 0;
                    player.packedFlags[5] = 0;
                }
                else
                {
                    actor.count = player.tableSizes[player.phase][0];
                    actor.spriteId = player.tables[player.phase][player.count];
                }
            }
            else
            {
                // With nothing hit, packedFlags[4] and [5] are set to 1, but only when both were
                // 0.
                actor.blocked[6] = false;
                if(player.packedFlags[4] == 0 && player.packedFlags[5] == 0)
                {
                    player.packedFlags[4] = (byte) 1;
                    player.packedFlags[5] = (byte) 1;
                }
            }
        }
        return foundAction;
    }
    private int clampAndMove(Actor actor)
    {
        int foundAction = 3000;
        if (actor.maxHealth > (byte) 4)
        {
            clampX(actor, 6, screenWidth - 6);
        }
        else
        {
            clampX(actor, cameraBounds[0] + 6, cameraBounds[1] - 1);
        }
        foundAction = moveTowardTarget(actor);
        actor.prevX = actor.maxX = actor.x;
        return foundAction;
    }
    private void setViewBounds(int left, int right, int top, int bottom)
    {
        // Each edge is pulled inward by 16 pixels unless it is already near the map border. For
        // example, left = 40 gives 24, while left = 32 stays 32.
        cameraBounds[0] = (left > 32 ? left - 16 : left);
        cameraBounds[1] = (right < screenWidth - (14 + 18) ? (right + 16) : right);
        cameraBounds[2] = (top < screenHeight - (10 + 22) ? top + 16 : top);
        cameraBounds[3] = (bottom > 32 ? bottom - 16 : bottom);
    }
    
    private void clampX(Actor actor, int minBound, int maxBound)
    {
        actor.maxX = actor.x;
        // Bits 4 and 8 of damage select a move left or right by animFrames[0]. With neither set, the
        // target stays at x.
        if ((actor.damage & 12) == 4)
        {
            actor.maxX -= actor.animFrames[0];
        }
        else if ((actor.damage & 12) == 8)
        {
            actor.maxX += actor.animFrames[0];
        }
        if (actor.maxX <= minBound)
        {
            actor.maxX = minBound;
        }
        if (actor.maxX >= maxBound)
        {
            actor.maxX = maxBound;
        }
    }
    private int[] updateMotion(Actor actor)
    {
        int currentX = 0;
        int[] result = new int[3];// dx, dy, done flag
        int index = 0;
        int currentY = actor.history[3];
        int targetX = actor.history[2];
        if ((actor.lifetime == 3) || (actor.lifetime == 4) || (actor.lifetime == 6) ||(actor.lifetime == 7))
        {
            // For lifetimes 3, 4, 6 and 7 the stored distance covers half an arc, so the full arc
            // is doubled. Those cases then stop at targetX >> 1, which is the original distance.
            targetX <<= 1;
        }
        if ((actor.lifetime >= 2) && (actor.lifetime <= 7))
        {
            // A zero distance finishes the move at once, which also avoids dividing by zero below.
            if (targetX == 0)
            {
                actor.damage = 0;
                actor.lifetime = -1;
            }
            else
            {
                // parabola y = GA*x^2 + GB*x in 20-bit fixed point
                int scaleFactor = 20;
                // The arc is the parabola through x = 0 and x = targetX, with its peak height
                // currentY at targetX / 2, held in 20-bit fixed point. For currentY = 10 and
                // targetX = 40, GA = -26214 and GB = 1048576. At x = 20 the value shifted right by
                // 20 gives 10.
                long GA = -(4 * currentY << scaleFactor) / (targetX * targetX);
                long GB = (4 * currentY << scaleFactor) / targetX ;
                long t = 0;
                if (targetX > 0)
                {
                    result[0] = actor.animFrames[0];
                }
                else
                {
                    if (targetX < 0)
                    {
                        result[0] = - actor.animFrames[0];
                    }
                    else
                    {
                        result[0] = actor.animFrames[0];
                    }
                }
                if (actor.lifetime == 4)
                {
                    actor.maxX += result[0];
                }
                else if (actor.lifetime == 7)
                {
                    actor.maxX += result[0];
                }
                else
                {
                    actor.maxX +=  result[0];
                }
                switch(actor.lifetime)
                {
                    case 2:
                    case 5:
                        currentX = (actor.maxX - actor.prevX);
                        break;
                    case 3:
                    case 6:
                        currentX = (actor.maxX - actor.prevX);
                        break;
                    case 4:
                    case 7:
                        // Lifetimes 4 and 7 start halfway along the arc, at its peak, so the curve
                        // is sampled from targetX / 2 onward.
                        currentX = (targetX >> 1 ) + (actor.maxX - actor.prevX);
                        break;
                    default:
                        break;
                }
                long yy2 = GA * currentX * currentX + GB * currentX;
                result[0] = (actor.maxX - actor.prevX);
                result[1] = (int) (yy2 >> scaleFactor);
                switch(actor.lifetime)
                {
                    case 4:
                    case 7:
                        // Measuring from the peak makes the descent start at 0 and end at
                        // -currentY.
                        result[1] -= currentY;
                        break;
                    default:
                        break;
                }
                switch(actor.lifetime)
                {
                    case 2:
                    case 5:
                        if ( (result[0] >= targetX && targetX > 0) ||  (result[0] <= targetX && targetX < 0))
                        {
                            result[0] = targetX;
                            result[1] = 0;
                            result[2] = 1;
                            actor.damage = 0;
                            actor.lifetime = -1;
                        }   
                        break;
                     case 3:
                     case 6:
                        if ( (result[0] >= targetX >> 1 && targetX > 0) ||  (result[0] <= targetX >> 1 && targetX < 0) )
                        {
                            result[0] = targetX >> 1 ;
                            // Lifetimes 3 and 6 end at the top of the arc, so the final rise is
                            // exactly currentY.
                            result[1] = currentY;
                            result[2] = 1;
                            actor.damage = 0;
                            actor.lifetime = -1;
                        }   
                        break;
                    case 4:
                    case 7:
                         if ( (result[0] >= targetX >> 1 && targetX > 0) ||  (result[0] <= targetX >> 1 && targetX < 0))
                        {
                            result[0] = targetX >> 1 ;
                            result[1] = -currentY;
                            result[2] = 1;
                            actor.damage = 0;
                            actor.lifetime = -1;
                        }   
                        break;
                    default:
                        break;
                }
                actor.x = actor.prevX + result[0];
                actor.y = actor.prevY + result[1]; 
                // A finished move snaps the actor to its final position.
                if ( actor.lifetime < 0 )
                { 
                    Actor.setPosition(actor, actor.x, actor.y, 0);
                }
            }
        }
        // Attached actors are moved along with this one. Only those with a motion in progress are
        // updated.
        for (int i = 0; i < actor.allies.length; i++)
        {
            if ((actor.allies[i] != null ) && (actor.allies[i].damage != 0) && (actor.allies[i].lifetime != -1))
            {
                updateMotion((GameScreen)actor.allies[i]);
            }
        }
        for (int i = 0; i < actor.enemies.length; i++)
        {
            if ((actor.enemies[i] != null ) && (actor.enemies[i].damage != 0) && (actor.enemies[i].lifetime != -1))
            {
                updateMotion((GameScreen)actor.enemies[i]);
            }
        }
        return result; 
    }
    private int[] applyMotion(Actor actor)
    {
        int[] result = new int[3];// dx, dy, done flag
        // Lifetime 0 selects horizontal motion and lifetime 1 vertical motion. Other values leave
        // result at zero and not done.
        switch(actor.lifetime)
        {
             case 0:
             result = moveHorizontal(actor);
             break;
             case 1:
             result = moveVertical(actor);
             break;
             default:
             break;
        }
        if (result[2] == 1)
        {
             Actor.setPosition(actor, actor.x, actor.y, 0);
             actor.damage = 0;
             actor.lifetime = -1;
        }
        // Every non-null attached actor is stepped, whether or not it has a motion in progress.
        for (int i = 0; i < actor.allies.length; i++)
        {
            if (actor.allies[i] != null)
            {
                applyMotion((GameScreen)actor.allies[i]);
            }
        }
        for (int i = 0; i < actor.enemies.length; i++)
        {
            if (actor.enemies[i] != null)
            {
                applyMotion((GameScreen)actor.enemies[i]);
            }
        }
        return result;
    }
    private int[] moveHorizontal(Actor actor)
    {
        int[] result = new int[3];// dx, dy, done flag
        if (actor.history[2] > 0)
        {
            result[0] = actor.animFrames[0];
            // A move to the right stops at the region's right edge, region[0] + region[2], or
            // after history[2] pixels from prevX, whichever comes first. prevX then becomes the
            // end point.
            if ( ( (actor.x + result[0] - actor.prevX) ) >= ((actor.homeArea[2] + actor.homeArea[0]) - actor.prevX))
            {
                result[0] = (actor.homeArea[2] + actor.homeArea[0]) - actor.prevX - (actor.x - actor.prevX);
                actor.prevX = actor.x + result[0];
                result[2] = 1;
            }
            else
            {
                if ((actor.x + result[0] - actor.prevX) >= actor.history[2])
                {
                    result[0] = actor.history[2] - (actor.x - actor.prevX);
                    actor.prevX = actor.x + result[0];
                    result[2] = 1;
                }
            }
        }
        else if (actor.history[2] < 0)
        {
            result[0] = -actor.animFrames[0];
            // A move to the left stops at region[0] or after history[2] pixels to the left.
            if ( (result[0] + actor.x - actor.prevX) <= (actor.homeArea[0] - actor.prevX))
            {
                result[0] = actor.homeArea[0] - actor.prevX - (actor.x - actor.prevX);
                actor.prevX = actor.x + result[0];
                result[2] = 1;
            }
            else
            {
                if ((result[0] + actor.x - actor.prevX) <= actor.history[2])
                {
                    result[0] = actor.history[2] - (actor.x - actor.prevX);
                    actor.prevX = actor.x + result[0];
                    result[2] = 1;
                }
            }

        }
        else
        {
            result[2] = 1;
        }
        actor.x += result[0];
        if (result[2] == 1)
        {
            Actor.setPosition(actor, actor.x, actor.y, 0);
        }
        return result;
    }
    private int[] moveVertical(Actor actor)
    {
        int[] result = new int[3];
        if (actor.history[3] > 0)
        {
             result[1] = actor.animFrames[1];
            // The step is clamped so total vertical travel from prevY equals history[3] exactly.
            if ((actor.maxY + result[1] - actor.prevY) >= actor.history[3])
            {
                 result[1] = actor.history[3] + actor.prevY - actor.maxY;
                    actor.prevY = actor.maxY + result[1];
                    result[2] = 1;
            }
        }
        else if (actor.history[3] < 0)
        {
             result[1] = -actor.animFrames[1];
            if ((actor.maxY + result[1] - actor.prevY) <= actor.history[3])
            {
                 result[1] = actor.history[3] + actor.prevY - actor.maxY;
                    actor.prevY = actor.maxY + result[1];
                    result[2] = 1;
            }
        }
        else
        {
             result[2] = 1;
        }

        // maxY is only tentative. y takes it only when the probe reports no hit.
        actor.maxY += result[1];
        int f = 3000;
        actor.spriteId = result[1];
        if  (actor.hidden)
        {
            f = seekToTarget(actor);
        }
        if ((f >= 1000) && (f < 3000))
        {
            result[2] = 1;
            // A hit by an actor with maxHealth 15 sets flags[17] to -1.
            if (actor.maxHealth == 15)
            {
            flags[17] = -1;
            }
        }
        else
        {
            actor.y = actor.maxY;
        }
        if (result[2] == 1)
        {
        
        }
        return result;
    }
  public FrameHandler frameHandler = new FrameHandler();
  public Object[] slotObjects = new Object[9];
  int[][] entryHistory;

  // Steps the actor vertically by 2 while the action result stays 3000 and the bound is not reached.
  private int seekToTarget(Actor xSprite_Object) {
    int FAIL = 3000;
    int n = 2;
    // A zero spriteId skips both loops and returns 3000 without moving; a negative one moves up, a
    // positive one down.
    if (xSprite_Object.spriteId < 0) {
      while (FAIL == 3000 && xSprite_Object.y > (xSprite_Object.maxY - 10)) {
        xSprite_Object.y -= n;
        FAIL = pickAction(xSprite_Object, 2, true);
        // Keeps only bits 2 and 3 of damage after each 2-pixel step.
        xSprite_Object.damage &= 0xC;
      }
    } else if (xSprite_Object.spriteId > 0) {
      while (FAIL == 3000 && xSprite_Object.y < (xSprite_Object.maxY)) {
        xSprite_Object.y += n;
        FAIL = pickAction(xSprite_Object, 1, true);
        xSprite_Object.damage &= 0xC;
      }
    }
    return FAIL;
  }

  private void recordEntry(int i2, int b2, int c) {
    entryHistory[1] = entryHistory[0];
    entryHistory[0][0] = i2;
    entryHistory[0][1] = b2;
    entryHistory[0][2] = c;
    // A zero b2 is still recorded but starts no playback.
    if (b2 != 0) {
      frameHandler.play(slotObjects[i2], 1, 1, b2, 1);
    }
  }

  public void hideCurrentSlot() {
    for (int n = 0; n < slotObjects.length; n++) {
      if (entryHistory[0][0] == n) {
        try {
          // Only the slot recorded last is stopped; any exception from stop is ignored.
          frameHandler.stop(slotObjects[n], 1);
        } catch (Exception ex) {
        }
      }
    }
  }

  public void noOp() {
  }

  public int keyToIndex(int n) {
    // Table position is the index into eventArgs, so KEY_NUM0 maps to 1.
    return SpriteDrawer.indexOf(
        n,
        new int[] {-1982, Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, -1, -2, -3, -4, -6, -7, -5});
  }

  public void setValueForKey(int n, int n2) {
    int n3 = keyToIndex(n);
    if (n3 >= 0) {
      eventArgs[n3] = n2;
    }
  }

  private int getValueForKey(int n) {
    int n2 = keyToIndex(n);
    if (n2 > 0) {
      return eventArgs[n2];
    }
    return 0;
  }

  private void clearEntry(int n) {
    // All five tables for index n are emptied together, and only when moduleData[n] is not already
    // empty.
    if (moduleData[n].length != 0) {
      moduleData[n] = new short[0][];
      frameParts[n] = new short[0][][];
      hitBoxes[n] = new short[0][];
      collisionData[n] = new short[0][];
      animSequences[n] = new short[0][][];
    }
  }
}
