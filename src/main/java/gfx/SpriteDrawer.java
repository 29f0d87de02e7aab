package gfx;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static drawing and data helpers shared by GameCanvas and GameLogic.
 */
public class SpriteDrawer {

    /**
     * The game's transform codes: bits 0-1 are clockwise quarter turns, bit 2 mirrors left to right
     * before the turn. 4 is a plain mirror, 6 a vertical flip. Index = game code.
     */
    static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
            Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

    /** Draws the region (sx, sy, w, h) of img at x, y with the anchor and a game transform code (0..7). */
    public static void drawRegion(Image img, int sx, int sy, int w, int h, int x, int y, int anchor, int transform, Graphics g) {
        g.drawRegion(img, sx, sy, w, h, TRANSFORMS[transform], x, y, anchor);
    }

    /**
     * Draws one part of an animation frame: the region (sx, sy, w, h) of imgs[index] at x, y.
     * facing is the actor's layer: 2 faces left and is drawn mirrored, any other value as it is.
     */
    public static void drawFrame(Image[] imgs, int x, int y, int sx, int sy, int w, int h, int facing, int anchor, Graphics g, int index) {
        g.drawRegion(imgs[index], sx, sy, w, h, facing == 2 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, anchor);
    }

    /** A ring of diameter phase around the 2x2 dot at x, y. */
    public static void drawCursor(int x, int y, int phase, int color, Graphics g) {
        g.setColor(color);
        g.drawArc(x + 1 - phase / 2, y + 1 - phase / 2, phase, phase, 0, 360);
    }

    /** White moved percent (0..100) of the way towards the colour (r, g, b); 0 gives white. */
    public static int blendColor(int r, int g, int b, int percent) {
        r = 255 - (255 - r) * percent / 100;
        g = 255 - (255 - g) * percent / 100;
        b = 255 - (255 - b) * percent / 100;
        return (r << 16) | (g << 8) | b;
    }

    /** The PNG at path, or null when it is missing. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** An image from the encoded bytes of data starting at offset. */
    public static Image decodeImage(byte[] data, int offset) {
        return Image.createImage(data, offset, data.length - offset);
    }

    /** A distance in pixels as whole 20-pixel tiles, whatever its sign. */
    public static int toCells(int distance) {
        return Math.abs(distance) / 20;
    }

    /** The low length bytes of value, most significant first. */
    public static byte[] toBytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /** The signed value of bytes, most significant first (the inverse of toBytes). */
    public static long decodeValue(byte[] bytes) {
        long value = bytes[0];
        for (int i = 1; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static InputStream openStream(String path) {
        return "".getClass().getResourceAsStream(path);
    }

    /*
     * Table layout read by readTable and readFrameTable (the animation files
     * /data/animate/<prefix>{module,frame,colli,att,action}.mid): big-endian 16-bit values only.
     *   table:       rows, then for each row: n, then the row's n values
     *   frame table: count, then count tables as above
     * module, colli and att files hold one table; frame and action files hold a frame table.
     */
    public static short[][] readTable(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        short[][] table = new short[data.readShort()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = new short[data.readShort()];
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = data.readShort();
            }
        }
        return table;
    }

    public static short[][][] readFrameTable(InputStream in) throws IOException {
        short[][][] tables = new short[new DataInputStream(in).readShort()][][];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = readTable(in);
        }
        return tables;
    }

    /** The first position of value in table, or -1. */
    public static int indexOf(int value, int[] table) {
        for (int i = 0; i < table.length; i++) {
            if (table[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
