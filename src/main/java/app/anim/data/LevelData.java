/*
 * Actor subclass holding level tables and tile arrays; its constructor hands visited, tableValues
 * and counts to the inherited blocked, tables and tableSizes fields, so code reading those Actor
 * names sees this level's arrays.
 */
package app.anim.data;

public class LevelData extends Actor {
    public static byte[] dirs = {1, -1};
    public final static short MAX_SPEED = 1000;

    public int[][] tableValues =
            {{27, 18, 12, 1, 0, 0, -1, -5, -7, -15, -18, -30},
                    {55, 18, 12, 10, 7, 2, 2, 2, 0, 0, -7, -10, -15, -15, -18, -18, -25},
                    {5, 3, 2, 0, 0, -5, -7, -15, -18, -18},
                    {27, 37, 50, 50, 50, 50, 37, 30, 27, 30, 10, 7, 0, 0, 0, 0, -1, -7, -10, -15, -15, -18, -30}};
    public int[][] counts = {{5}, {9}, {4}, {14}};

    public boolean[] visited = new boolean[30];
    public int[] sizePair = {4, 9};
    public int[] buffer = new int[20];
    /**
     * packedFlags and statusFlags are the same twenty-element array as buffer.
     */
    public int[] packedFlags = buffer;
    public int[] statusFlags = buffer;
    public byte[] enabled = {1, 0, 1, 1, 1, 1, 1};
    public byte[] modes = {0, 0, 0, 0, 0, 0, 0};
    public short[] limits = {10, 50, 10, 40, 10, 100, 5, 5, 5, 5};

    public short[] tiles = new short[70];
    /**
     * Sized from tiles.length, so it is 70 long to match tiles.
     */
    public short[] tileCopy = new short[tiles.length];
    public short[] tileHeights = new short[10];
    public short[] timers = tileHeights;
    // other names of Actor fields
    public byte[] action = hitbox;
    public byte[] animation = animSpeeds;
    public int[] experience = origin;
    public int[] energy = delays;
    public int[] stamina = delays;

    public int cursor = 0;
    public int pending = 0;
    public int stage = 0;
    public int current = -1;
    public int[] params = new int[2];
    public byte[][] raw;
    public int[][][] blockData;

    public int[] cache = null;

    public LevelData() {
        super.blocked = visited;
        super.tables = tableValues;
        super.tableSizes = counts;
    }

}
