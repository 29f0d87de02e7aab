package app.anim.data;

import com.nokia.mid.ui.DirectGraphics;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Holds the game's shared state and lookup tables. Field initializers run after the BaseCanvas
 * constructor and before the body of the GameLogic constructor, so app is still null while they
 * run.
 */
public class GameLogic extends BaseCanvas implements GameData {
    public Random random = new Random();
    public GameApp app;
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
    public FrameHandler display = new FrameHandler();
    public Object[] objects = new Object[9];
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
     * Every entry is two values followed by zero, one or two groups of three, giving lengths 2, 5
     * or 8. Keep that shape when adding entries.
     */
    public int[][] effectTable = {{-1, 1}, {0, 0, 10, -20, 32, 11, 20, 32}, {-1, 0, 11, 10, 32}, {1, 0, 5, 0, 64},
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
    final int screenHeight;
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
    int stageId;
    boolean paused;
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

    public GameLogic(GameApp app) {
        // screenHeight, viewWidth and viewHeight are final, so each must be assigned exactly once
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
        // Assigned last. Nothing earlier in this constructor reads app.
        this.app = app;
    }

    public void reset() {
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
}
