/*
 * Holds one game object's state: position with previous and min/max bounds, animation counters,
 * combat values and rectangles checked against the player, plus static helpers that write position
 * and animation state together. Several array fields are second names for one array (health and
 * widths, exp and origin, size, collision and paths, pathRect and history), so a write through
 * either name is seen by both. Subclasses fill blocked, frameIds, tables and tableSizes, which
 * start null here.
 */
package app.anim.data;

public class Actor implements GameConstants, GameData {

    /**
     * Static, so one counter is shared by every Actor and subclass instance rather than kept per
     * object.
     */
    public static short frameCounter= 0;
    public int subState = 0;
    public int maxHealth;
    public int target = -1;

    public final static int BUFFER_SIZE = 128;
    /**
     * With KIND_BASE equal to 1, both entries start at 4.
     */
    public byte[] animFrames = {KIND_BASE << 2, KIND_BASE << 2};
    public byte[] animSpeeds = {0, 0};
    /**
     * With KIND_BASE as 1, animIdle is 2, animJump is 4+1+1+1 = 7 and animAttack is 4+4+2 = 10.
     */
    public static byte animIdle = (byte)(KIND_BASE << 1);
    public static byte animWalk = 5;
    public static byte animJump = (byte)((KIND_BASE << 2) + KIND_BASE + KIND_BASE + 1);
    public static byte animAttack = (byte)((KIND_BASE << 2) + (KIND_BASE << 2) + ACTION_TWO);
    public static byte animHurt = 15;
    // Other names for the speed constants above.
    public static byte POSE_REST = animIdle;
    /**
     * Each alias copies the byte value once at class initialisation, so assigning a new value to
     * animWalk later leaves POSE_MOVE unchanged.
     */
    public static byte POSE_MOVE = animWalk;
    public static byte POSE_GUARD = animJump;
    public static byte POSE_ATTACK = animAttack;
    public static byte animRun = animHurt;

    Actor parent;
    Actor[] children;
    public boolean visible = true;
    public boolean active = false;
    public byte layer = KIND_ONE;
    public short damage = 0;
    public short lifetime = -1;
    public int x;
    public int y;

    public int maxX;
    public int maxY;
    public int prevX;
    public int prevY;
    public int minX;
    public int minY;

    public int frame = 0;

    // [0] counts calls, a frame advances once it passes [1]
    public int[] frameTimer = {0, 0};
    public int pause = 0;
    public short state = 0;

    public boolean flipped = false;
    public byte[] hitbox = new byte[2];
    public int[] widths = {115, 115};
    /**
     * health is the same array as widths, so both start as {115, 115} and change together.
     */
    public int[] health = widths;
    public int[] ranges = {10, 200};
    public int[] offsets = {10, 103};
    public int[] delays = {60, 60};
    public int[] origin = {0, 0};
    public int[] exp = origin;
    public int[] levels = {1, 99};
    public int[] margins = {20, 20};

    public byte team;
    public byte direction = KIND_NONE;
    public int lastHit = -1;
    public int combo = 0;

    public boolean dead = false;

    public byte[] scripts;
    public byte[] faces = {KIND_NONE, KIND_TWO};
    public byte alert = 0;

    public byte[] hitFlags = {0, 0};
    public int spriteId = 0;

    public boolean jumping = false;
    public int[] paths = new int[2];
    public int[] size = paths;
    public int[] collision = paths;
    // the areas checked against the player: middle, near, wake-up, far and home
    public int[] midRange = new int[4];
    public int[] nearRange = new int[4];
    public int[] viewArea = new int[4];
    public int[] farRange = new int[4];
    public int[] homeArea = new int[4];


    public boolean hidden = false;

    public boolean[] blocked;
    public short[] frameIds;
    public int cooldown = 0;
    public int index = 0;
    public int count = 0;
    public int phase = 0;
    public int[][] tables;
    public int[][] tableSizes;

    /**
     * Empty rather than null, so a loop over enemies or allies before they are filled runs zero
     * times.
     */
    public Actor[] enemies = new Actor[0];
    public Actor[] allies = new Actor[0];
    public Actor owner;
    public int stateTimer = 0;

    public int[][] matrix = new int[2][2];
    public short[] hotspots = new short[4];
    public int[][] grid = new int[10][12];
    public int[][][] tileBlocks;

    public byte[] liveShots;

    /**
     * Twenty-one rows of eight values each; skillTable below refers to this same array, not a
     * copy.
     */
    public static int[][] unitConfigs = {
            {1, 12, 0, 0, 240, -1, 8, 5},
            {1, 12, 0, 0, 240, -1, 6, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 10, 0, 0, 240, -1, 1, 5},
            {1, 8, 0, 0, 240, -1, 1, 5},
            {1, 8, 0, 0, 50, -1, 1, 5},
            {1, 15, 0, 0, 240, -1, 1, 5},
            {1, 8, 0, 0, 480, 15, 9, 5},
            {1, 8, 0, 0, 480, -1, 1, 5},
            {1, 4, 0, 0, 240, -1, 1, 5},
            {1, 4, 0, 0, 240, -1, 1, 5},
            {5, 20, 20, 0, 480, -1, 70, 5},
            {1, 10, 0, 0, 240, -1, 5, 5},
            {3, 20, 20, 0, 240, -1, 3, 5},
            {4, 20, 0, 0, 240, -1, 72, 5},
            {12, 8, 8, 0, 480, -1, 12, 5}
    };
    public static int[][] skillTable = unitConfigs;

    public int[] lastPos = {0, 0};
    public int[] history = new int[4];
    public int[] pathRect = history;
    // index of the next leg of a scripted path
    public int[] pathStep = new int[1];

    /**
     * A shorter array throws ArrayIndexOutOfBoundsException after the elements that fit have been
     * written.
     */
    public static void setValues(int[] baseP, int t, int v, int u, int h) {
        baseP[0] = t;
        baseP[1] = v;
        baseP[2] = u;
        baseP[3] = h;
    }

    public static void setRect(int[] baseP, int t, int v, int u, int h) {
        setValues(baseP, t, v, u, h);
    }

    // mode 0 sets both axes, 1 only x, 2 only y
    public static void setPosition(Actor p, int x, int y, int mode) {
        // The previous and bound values are set with the current one, so the axis starts with zero
        // span; for example mode 1 with (5, 9) puts 5 in x, prevX, minX and maxX and leaves y
        // alone. Any mode other than 0, 1 or 2 changes nothing.
        if (mode == 0 || mode == 1) {
            p.x = x;
            p.prevX = x;
            p.minX = x;
            p.maxX = x;
        }
        if (mode == 0 || mode == 2) {
            p.y = y;
            p.prevY = y;
            p.minY = y;
            p.maxY = y;
        }
    }

    /**
     * Collapses previous and bound values onto the current x and y, as setPosition mode 0 would
     * with the actor's own coordinates.
     */
    public static void syncPosition(Actor p) {
        p.prevX = p.x;
        p.minX = p.x;
        p.maxX = p.x;
        p.prevY = p.y;
        p.minY = p.y;
        p.maxY = p.y;
    }

    public static void reset(Actor p, byte defHitbox) {
        // Both hitbox entries take defHitbox; position, frameTimer and health are left unchanged.
        p.hitbox[0] = defHitbox;
        p.hitbox[1] = p.hitbox[0];
        p.flipped = false;
        p.state = 0;
        p.frame = 0;
        p.pause = 0;
        p.alert = 0;
    }

    public static void setMode(Actor p, byte defHitbox) {
        reset(p, defHitbox);
    }

}
