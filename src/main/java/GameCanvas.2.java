import app.anim.data.Actor;
import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.GameLogic;
import app.anim.data.TileRenderer;
import render.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {
    int frameIndex = 0; // animation counter
    public int textColor = 13673568; // default text color
    /**
     * Taken from fonts[0] during field setup, so the fonts must exist before the canvas is
     * created.
     */
    public int lineHeight = fonts[0].getHeight(); // height of one line of text
    public int[] choices = new int[20]; // menu state registers
    public GameLogic gameState; // game state holder
    /**
     * Every draw method writes through this shared context, so it must be set before any of them
     * is called.
     */
    public static Graphics graphics; // shared graphics context

    public void applyParams(final int n, final int n2, final int n3, final int n4, final int n5) {
        // Graphics.drawRect covers width + 1 pixels, so the clip is one pixel wider than n3 to
        // keep the right edge.
        GameCanvas.graphics.setClip(n, n2, n3 + 1, 321);
        GameCanvas.graphics.setColor(n5);
        GameCanvas.graphics.drawRect(n, n2, n3, n4);
    }

    /**
     * n picks the side: 0 draws both sprites, 1 only row 21 at the left edge, 2 only row 20 flush
     * with the right edge.
     */
    public void drawTileLine(final Image[][][] array, final int n, final short[][] array2) {
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        if (n == 0 || n == 1) {
            final Image image = array[array2[21][0]][0][0];
            final short n2 = array2[21][1];
            final short n3 = array2[21][2];
            final short n4 = array2[21][3];
            final short n5 = array2[21][4];
            final Graphics graphics = GameCanvas.graphics;
            final int n6 = 0;
            final Graphics graphics2 = GameCanvas.graphics;
            // LEFT | BOTTOM anchor at y 319 puts the sprite's bottom on the last row of the
            // 320-pixel screen.
            final int n7 = 4 | 0x20;
            final int n8 = 0;
            final Graphics graphics3 = GameCanvas.graphics;
            SpriteDrawer.drawRegion(image, n2, n3, n4, n5, n6, 319, n7, n8, GameCanvas.graphics);
        }
        if (n == 0 || n == 2) {
            final Image image2 = array[array2[20][0]][0][0];
            final short n9 = array2[20][1];
            final short n10 = array2[20][2];
            final short n11 = array2[20][3];
            final short n12 = array2[20][4];
            // The x position is right-aligned: the screen width minus the sprite width.
            final int n13 = 240 - array2[20][3];
            final Graphics graphics4 = GameCanvas.graphics;
            final int n14 = n13;
            final Graphics graphics5 = GameCanvas.graphics;
            final int n15 = 4 | 0x20;
            final int n16 = 0;
            final Graphics graphics6 = GameCanvas.graphics;
            SpriteDrawer.drawRegion(image2, n9, n10, n11, n12, n14, 319, n15, n16, GameCanvas.graphics);
        }
    }

    /**
     * Draw order sets layering: grid, list, stat lines, scroll bar, then the frame line on top.
     */
    public void drawMappedTiles(final Image[][][] array, final byte[][] array2, final byte[] array3, final byte[] array4, final int n, final int n2, final byte b, final short[] array5, final short[][] array6) {
        GameCanvas.graphics.setFont(GameCanvas.fonts[0]);
        final int[][][] mapLCG = { { { 19, 20, 99, 0 }, { 6, 40, 99, 0 }, { 6, 84, 101, 0 }, { 14, 60, 99, 0 }, { 6, 136, 101, 0 }, { 6, 171, 101, 0 }, { 13, 104, 101, 0 }, { 6, 64, 101, 0 }, { 6, 107, 101, 0 }, { 13, 147, 101, 0 }, { 6, 127, 101, 0 }, { 6, 151, 101, 0 }, { 19, 200, 118, 4 }, { 13, 191, 101, 0 }, { 16, 20, 116, 0 }, { 16, 20, 136, 0 }, { 16, 20, 156, 0 }, { 16, 20, 176, 0 }, { 19, 20, 184, 6 }, { 7, 40, 201, 0 }, { 7, 60, 201, 0 }, { 7, 80, 201, 0 }, { 7, 100, 201, 0 }, { 7, 120, 201, 0 }, { 7, 140, 201, 0 }, { 7, 160, 201, 0 }, { 7, 180, 201, 0 }, { 19, 200, 184, 2 }, { 15, 217, 138, 0 }, { 15, 217, 158, 0 }, { 15, 217, 172, 0 }, { 6, 184, 118, 0 }, { 6, 164, 118, 0 }, { 6, 144, 118, 0 }, { 6, 124, 118, 0 }, { 6, 104, 118, 0 }, { 6, 84, 118, 0 }, { 6, 71, 118, 0 }, { 7, 71, 118, 0 } } };
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        this.drawIndexedGrid(array, mapLCG[0], 1, 1, array6);
        GameCanvas.graphics.setColor(this.textColor);
        this.drawUnitList(30, 135, array, array2, array3, array4, n, n2, b, array5, array6);
        // drawUnitList leaves white set after the highlighted row, so the text color is restored
        // here.
        GameCanvas.graphics.setColor(this.textColor);
        final int n3 = 225;
        if (array5[array3[array4[2]] * 2] > 0) {
            int n4 = 0;
            byte b2 = 0;
            byte b3 = 0;
            for (int i = 0; i < 2; ++i) {
                // Slot codes whose (code - 10) % 5 is 2..4 print the last string of their text
                // entry on an extra line. Remainder 0 sets the first bracketed bonus, and
                // remainder 1 sets the second.
                if ((array2[array3[array4[2]]][i * 2] - 10) % 5 >= 2) {
                    // Extra lines stack downward from y 225, one lineHeight per printed slot, so
                    // the first one lands at 225 + lineHeight.
                    final int n5 = n3 + ++n4 * this.lineHeight;
                    final String s = GameCanvas.textTable[1][3][array2[array3[array4[2]]][i * 2]][GameCanvas.textTable[1][3][array2[array3[array4[2]]][i * 2]].length - 1];
                    final Graphics graphics = GameCanvas.graphics;
                    final int n6 = 25;
                    final Graphics graphics2 = GameCanvas.graphics;
                    final int n7 = 4;
                    final Graphics graphics3 = GameCanvas.graphics;
                    graphics.drawString(s, n6, n5, n7 | 0x10);
                }
                else {
                    if ((array2[array3[array4[2]]][i * 2] - 10) % 5 == 0) {
                        b2 = GameCanvas.unlockedItems[array2[array3[array4[2]]][i * 2] - 10][0];
                    }
                    if ((array2[array3[array4[2]]][i * 2] - 10) % 5 == 1) {
                        b3 = GameCanvas.unlockedItems[array2[array3[array4[2]]][i * 2] - 10][0];
                    }
                }
            }
            final String s2 = "\u0410\u0442\u0430\u043a\u0430 " + GameCanvas.potionValues[array3[array4[2]]] + "[+" + b2 + "] ";
            final Graphics graphics4 = GameCanvas.graphics;
            final int n8 = 25;
            final int n9 = n3;
            final Graphics graphics5 = GameCanvas.graphics;
            final int n10 = 4;
            final Graphics graphics6 = GameCanvas.graphics;
            graphics4.drawString(s2, n8, n9, n10 | 0x10);
            final String s3 = "\u0417\u0430\u0449\u0438\u0442\u0430 " + GameCanvas.bonusValues[array3[array4[2]]] + "[+" + b3 + "] ";
            final Graphics graphics7 = GameCanvas.graphics;
            final int n11 = 120;
            final int n12 = n3;
            final Graphics graphics8 = GameCanvas.graphics;
            final int n13 = 4;
            final Graphics graphics9 = GameCanvas.graphics;
            graphics7.drawString(s3, n11, n12, n13 | 0x10);
        }
        else {
            final Graphics graphics10 = GameCanvas.graphics;
            final String s4 = "???";
            final int n14 = 25;
            final int n15 = n3;
            final Graphics graphics11 = GameCanvas.graphics;
            final int n16 = 4;
            final Graphics graphics12 = GameCanvas.graphics;
            graphics10.drawString(s4, n14, n15, n16 | 0x10);
        }
        // The last argument is the highest index. A one-entry list makes it zero, and
        // drawScrollBar divides by it.
        this.drawScrollBar(array, array6, 190, 129, array4[2], 65, array3.length - 1);
        // The frame line is drawn last so it sits above the list and the stats.
        this.drawTileLine(array, 0, array6);
    }
    
    private void drawUnitList(final int n, final int n2, final Image[][][] array, final byte[][] array2, final byte[] array3, final byte[] array4, final int n3, final int n4, final byte b, final short[] array5, final short[][] array6) {
        // Indexed by entry id, so ids must stay below 9.
        final int[] array7 = { 40, 39, 38, 37, 36, 35, 34, 33, 37 };
        final int[] array8 = { 42, 52 };
        int n5 = -1;
        for (int n6 = 0; n6 < n4; ++n6) {
            // Rows wrap around the list circularly, so row n6 shows the entry n6 - n3 places from
            // the selected one. Example: length 8, selected 1, n3 2, row 0 gives (0 - 2 + 1 + 8) %
            // 8 = 7. Adding the length keeps the sum non-negative while n3 stays within selected
            // index plus length.
            final int abs = Math.abs((n6 - n3 + array4[2] + array3.length) % array3.length);
            if (b == array3[abs]) {
                GameCanvas.graphics.setColor(16777215);
            }
            else {
                GameCanvas.graphics.setColor(this.textColor);
            }
            // Only the even slot array5[id * 2] decides whether an entry is known. Unknown entries
            // show "???" and the fixed icon from row 52.
            if (array5[array3[abs] * 2] > 0) {
                final Graphics graphics = GameCanvas.graphics;
                final String s = GameCanvas.swordNames[array3[abs]];
                final int n7 = n + 40 - 10;
                final int n8 = n2 + 1 + n6 * 18;
                final Graphics graphics2 = GameCanvas.graphics;
                final int n9 = 4;
                final Graphics graphics3 = GameCanvas.graphics;
                graphics.drawString(s, n7, n8, n9 | 0x10);
                final Image image = array[array6[array7[array3[abs]]][0]][0][0];
                final short n10 = array6[array7[array3[abs]]][1];
                final short n11 = array6[array7[array3[abs]]][2];
                final short n12 = array6[array7[array3[abs]]][3];
                final short n13 = array6[array7[array3[abs]]][4];
                final int n14 = n + 12 - 10;
                final int n15 = n2 + n6 * 18;
                final Graphics graphics4 = GameCanvas.graphics;
                final int n16 = 4;
                final Graphics graphics5 = GameCanvas.graphics;
                SpriteDrawer.drawRegion(image, n10, n11, n12, n13, n14, n15, n16 | 0x10, 0, GameCanvas.graphics);
                for (int i = 0; i < 2; ++i) {
                    this.drawSlotIcon(n + 96 + i * 20, n2 + n6 * 18, array, array2[array3[abs]][i * 2], this.frameIndex, array6);
                }
            }
            else {
                final Graphics graphics6 = GameCanvas.graphics;
                final String s2 = "???";
                final int n17 = n + 40 - 10;
                final int n18 = n2 + n6 * 18;
                final Graphics graphics7 = GameCanvas.graphics;
                final int n19 = 4;
                final Graphics graphics8 = GameCanvas.graphics;
                graphics6.drawString(s2, n17, n18, n19 | 0x10);
                final Image image2 = array[array6[52][0]][0][0];
                final short n20 = array6[52][1];
                final short n21 = array6[52][2];
                final short n22 = array6[52][3];
                final short n23 = array6[52][4];
                final int n24 = n + 12 - 10;
                final int n25 = n2 + n6 * 18;
                final Graphics graphics9 = GameCanvas.graphics;
                final int n26 = 4;
                final Graphics graphics10 = GameCanvas.graphics;
                SpriteDrawer.drawRegion(image2, n20, n21, n22, n23, n24, n25, n26 | 0x10, 0, GameCanvas.graphics);
            }
            if (abs == array4[2]) {
                // choices[4] / 2 indexes a two-entry table, so choices[4] must stay in 0..3.
                // Values 0 and 1 pick row 42, values 2 and 3 pick row 52.
                final Image image3 = array[array6[array8[this.choices[4] / 2]][0]][0][0];
                final short n27 = array6[array8[this.choices[4] / 2]][1];
                final short n28 = array6[array8[this.choices[4] / 2]][2];
                final short n29 = array6[array8[this.choices[4] / 2]][3];
                final short n30 = array6[array8[this.choices[4] / 2]][4];
                final int n31 = n + 12 - 10;
                final int n32 = n2 + n6 * 18;
                final Graphics graphics11 = GameCanvas.graphics;
                final int n33 = 4;
                final Graphics graphics12 = GameCanvas.graphics;
                SpriteDrawer.drawRegion(image3, n27, n28, n29, n30, n31, n32, n33 | 0x10, 0, GameCanvas.graphics);
            }
        }
    }
    
    private void drawScrollBar(final Image[][][] array, final short[][] array2, final int n, final int n2, final int n3, final int n4, final int n5) {
        // n6 is the track length between the two caps. Example: n4 65 and a cap 5 high give 55.
        final int n6 = n4 - array2[10][4] * 2;
        // The number of whole track tiles. With tiles 10 high, 55 / 10 = 5, and the loop then
        // draws 6 tiles.
        final int n7 = n6 / array2[9][4];
        final Image image = array[array2[10][0]][0][0];
        final short n8 = array2[10][1];
        final short n9 = array2[10][2];
        final short n10 = array2[10][3];
        final short n11 = array2[10][4];
        final Graphics graphics = GameCanvas.graphics;
        final Graphics graphics2 = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image, n8, n9, n10, n11, n + 4, n2, 4 | 0x10, 0, GameCanvas.graphics);
        for (int i = 0; i < n7 + 1; ++i) {
            int n12 = n2 + array2[10][4] + i * array2[9][4];
            // The extra last tile would run past the bottom cap, so it is pulled up to end flush.
            // In the example 6 * 10 - 55 = 5, so it starts 5 pixels higher.
            if (i == n7 && (n7 + 1) * array2[9][4] > n6) {
                n12 -= (n7 + 1) * array2[9][4] - n6;
            }
            final Image image2 = array[array2[9][0]][0][0];
            final short n13 = array2[9][1];
            final short n14 = array2[9][2];
            final short n15 = array2[9][3];
            final short n16 = array2[9][4];
            final Graphics graphics3 = GameCanvas.graphics;
            final Graphics graphics4 = GameCanvas.graphics;
            SpriteDrawer.drawRegion(image2, n13, n14, n15, n16, n + 9, n12, 4 | 0x10, 0, GameCanvas.graphics);
        }
        final Image image3 = array[array2[10][0]][0][0];
        final short n17 = array2[10][1];
        final short n18 = array2[10][2];
        final short n19 = array2[10][3];
        final short n20 = array2[10][4];
        final int n21 = n + 4;
        final int n22 = n2 + n4 - array2[10][4];
        final Graphics graphics5 = GameCanvas.graphics;
        final Graphics graphics6 = GameCanvas.graphics;
        // Bottom cap, drawn with transform 2 where the top cap uses 0.
        SpriteDrawer.drawRegion(image3, n17, n18, n19, n20, n21, n22, 4 | 0x10, 2, GameCanvas.graphics);
        final Image image4 = array[array2[8][0]][0][0];
        final short n23 = array2[8][1];
        final short n24 = array2[8][2];
        final short n25 = array2[8][3];
        final short n26 = array2[8][4];
        final int n27 = n;
        // Thumb offset scales n3 from 0..n5 onto 0..n6. Example: n3 3, n6 55, n5 7 gives 165 / 7 =
        // 23. It starts 5 below the top, so n5 must be non-zero.
        final int n28 = n2 + 5 + n3 * n6 / n5;
        final Graphics graphics7 = GameCanvas.graphics;
        final Graphics graphics8 = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image4, n23, n24, n25, n26, n27, n28, 4 | 0x10, 0, GameCanvas.graphics);
    }

    public void drawClippedTiles(final Image[][][] array, final int n, final int n2, final int n3, final int n4, final short[][] array2) {
        // Maps n (0..18) to a sprite row. -1 means nothing is drawn, so n must stay below 19.
        final int[] array3 = { -1, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 2, 3, 4, 5 };
        // Maps n2 (0..2) to the transform argument.
        final int[] array4 = { 0, 0, 4 };
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        if (array3[n] >= 0 && array3[n] >= 0) {
            final Image image = array[array2[array3[n]][0]][0][0];
            final short n5 = array2[array3[n]][1];
            final short n6 = array2[array3[n]][2];
            final short n7 = array2[array3[n]][3];
            final short n8 = array2[array3[n]][4];
            final Graphics graphics = GameCanvas.graphics;
            final int n9 = n3 + 0;
            // The sprite is drawn 43 pixels below n4.
            final int n10 = n4 + 43;
            final Graphics graphics2 = GameCanvas.graphics;
            final int n11 = 4;
            final Graphics graphics3 = GameCanvas.graphics;
            SpriteDrawer.drawRegion(image, n5, n6, n7, n8, n9, n10, n11 | 0x10, array4[n2], GameCanvas.graphics);
        }
    }

    /**
     * Tiles one sprite over the rectangle. The clip is left set to that rectangle, so callers must
     * reset it.
     */
    public void drawImageRow(final Image image, final int n, final short[][] array, final int n2, final int n3, final int n4, final int n5) {
        final short n6 = array[n][3];
        final short n7 = array[n][4];
        GameCanvas.graphics.setClip(n2, n3, n4, n5);
        // Each loop runs size / tile + 1 times to cover the remainder, and the clip trims the
        // overhang. Example: 240 / 32 = 7 gives 8 tiles, 256 wide, cut to 240. Tile sizes must be
        // non-zero.
        for (int i = 0; i <= n5 / n7; ++i) {
            for (int j = 0; j <= n4 / n6; ++j) {
                final short n8 = array[n][1];
                final short n9 = array[n][2];
                final short n10 = array[n][3];
                final short n11 = array[n][4];
                final Graphics graphics = GameCanvas.graphics;
                final int n12 = n2 + j * n6;
                final int n13 = n3 + i * n7;
                final Graphics graphics2 = GameCanvas.graphics;
                final int n14 = 4;
                final Graphics graphics3 = GameCanvas.graphics;
                SpriteDrawer.drawRegion(image, n8, n9, n10, n11, n12, n13, n14 | 0x10, 0, GameCanvas.graphics);
            }
        }
    }

    public void drawPartyList(final int n, final int n2, final Image[][][] array, final byte[][] array2, final byte[] array3, final byte[] array4, final int n3, final int n4, final byte b, final short[] array5, final short[][] array6) {
        final int[] array7 = { 40, 39, 38, 37, 36, 35, 34, 33 };
        final int[] array8 = { 31, 30, 29, 28, 27, 31, 30, 29, 28, 27, 31, 30, 29, 28, 27, 32, 32 };
        final int[] array9 = { 42, 52 };
        int n5 = -1;
        int n6 = -1;
        for (int i = 0; i < n4; ++i) {
            // Same circular row-to-entry mapping as in drawUnitList, but rows step by lineHeight
            // instead of a fixed 18 pixels.
            final int abs = Math.abs((i - n3 + array4[2] + array3.length) % array3.length);
            if (b == array3[abs]) {
                GameCanvas.graphics.setColor(16777215);
            }
            else {
                GameCanvas.graphics.setColor(this.textColor);
            }
            // Here the known check reads array5[id] directly, not the even slot used by
            // drawUnitList.
            if (array5[array3[abs]] > 0) {
                final Graphics graphics = GameCanvas.graphics;
                final String s = GameCanvas.itemNames[array3[abs]];
                final int n7 = n + 28;
                final int n8 = n2 + 1 + i * this.lineHeight;
                final Graphics graphics2 = GameCanvas.graphics;
                final int n9 = 4;
                final Graphics graphics3 = GameCanvas.graphics;
                graphics.drawString(s, n7, n8, n9 | 0x10);
                this.drawSlotIcon(n, n2 + i * this.lineHeight, array, array3[abs], this.frameIndex, array6);
            }
            else {
                final Graphics graphics4 = GameCanvas.graphics;
                final String s2 = "???";
                final int n10 = n + 28;
                final int n11 = n2 + i * this.lineHeight;
                final Graphics graphics5 = GameCanvas.graphics;
                final int n12 = 4;
                final Graphics graphics6 = GameCanvas.graphics;
                graphics4.drawString(s2, n10, n11, n12 | 0x10);
                final Image image = array[array6[52][0]][0][0];
                final short n13 = array6[52][1];
                final short n14 = array6[52][2];
                final short n15 = array6[52][3];
                final short n16 = array6[52][4];
                final int n17 = n;
                final int n18 = n2 + i * this.lineHeight;
                final Graphics graphics7 = GameCanvas.graphics;
                final int n19 = 4;
                final Graphics graphics8 = GameCanvas.graphics;
                SpriteDrawer.drawRegion(image, n13, n14, n15, n16, n17, n18, n19 | 0x10, 0, GameCanvas.graphics);
            }
            if (abs == array4[2]) {
                // choices[4] must stay in 0..3 for this two-entry lookup.
                final int n20 = array9[this.choices[4] / 2];
                final Image image2 = array[array6[n20][0]][0][0];
                final short n21 = array6[n20][1];
                final short n22 = array6[n20][2];
                final short n23 = array6[n20][3];
                final short n24 = array6[n20][4];
                final int n25 = n;
                final int n26 = n2 + i * this.lineHeight;
                final Graphics graphics9 = GameCanvas.graphics;
                final int n27 = 4;
                final Graphics graphics10 = GameCanvas.graphics;
                SpriteDrawer.drawRegion(image2, n21, n22, n23, n24, n25, n26, n27 | 0x10, 0, GameCanvas.graphics);
            }
        }
    }

    public void drawStatusBars(final Image[][][] array, final Actor actor, final short[][] array2) {
        GameCanvas.graphics.setFont(GameCanvas.fonts[0]);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        final Image image = array[array2[41][0]][0][0];
        final short n = array2[41][1];
        final short n2 = array2[41][2];
        final short n3 = array2[41][3];
        final short n4 = array2[41][4];
        final Graphics graphics = GameCanvas.graphics;
        final Graphics graphics2 = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image, n, n2, n3, n4, 0, 0, 4 | 0x10, 0, GameCanvas.graphics);
        final Image image2 = array[array2[80][0]][0][0];
        final short n5 = array2[80][1];
        final short n6 = array2[80][2];
        final short n7 = array2[80][3];
        final short n8 = array2[80][4];
        final Graphics graphics3 = GameCanvas.graphics;
        final Graphics graphics4 = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image2, n5, n6, n7, n8, 142, 0, 4 | 0x10, 0, GameCanvas.graphics);
        GameCanvas.graphics.setColor(16711680);
        // Bar width is 78 * current / maximum, multiplied first to keep precision. Example: 30 of
        // 120 gives 19 pixels. The maximum must be non-zero.
        GameCanvas.graphics.fillRect(57, 9, 78 * actor.health[0] / actor.health[1], 3);
        GameCanvas.graphics.setColor(this.textColor);
        GameCanvas.graphics.fillRect(57, 16, 78 * actor.energy[0] / actor.energy[1], 3);
        // bottom health bar of the first actor, for kinds 14..18 once flag 69 is set
        if (this.gameState.actors.length > 0 && this.gameState.actors[0].kind >= 14 && this.gameState.actors[0].kind <= 18 && this.gameState.flags[69] > 0) {
            GameCanvas.graphics.setColor(4849736);
            // The bottom bar is 126 pixels at full health, drawn as a 4-pixel base, then a line at
            // y 310, then a 2-pixel fill over rows 309..310.
            GameCanvas.graphics.fillRect(57, 308, this.gameState.actors[0].health[0] * 126 / this.gameState.actors[0].health[1], 4);
            GameCanvas.graphics.setColor(10354781);
            GameCanvas.graphics.drawLine(57, 310, 57 + this.gameState.actors[0].health[0] * 126 / this.gameState.actors[0].health[1], 310);
            GameCanvas.graphics.setColor(16711935);
            GameCanvas.graphics.fillRect(57, 309, this.gameState.actors[0].health[0] * 126 / this.gameState.actors[0].health[1], 2);
        }
        // The frame halves are drawn after the bars so they sit on top. The right half at x 120
        // uses transform 4.
        final Image image3 = array[array2[79][0]][0][0];
        final short n9 = array2[79][1];
        final short n10 = array2[79][2];
        final short n11 = array2[79][3];
        final short n12 = array2[79][4];
        final Graphics graphics5 = GameCanvas.graphics;
        final Graphics graphics6 = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image3, n9, n10, n11, n12, 0, 301, 4 | 0x10, 0, GameCanvas.graphics);
        final Image image4 = array[array2[79][0]][0][0];
        final short n13 = array2[79][1];
        final short n14 = array2[79][2];
        final short n15 = array2[79][3];
        final short n16 = array2[79][4];
        final Graphics graphics7 = GameCanvas.graphics;
        final Graphics graphics8 = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image4, n13, n14, n15, n16, 120, 301, 4 | 0x10, 4, GameCanvas.graphics);
    }

    public void drawOverlay(final Image[][][] array, final Image[][][] array2, final byte[][] array3, final byte[] array4, final byte[][] array5, final int n, final int n2, final int n3, final byte b, final short[] array6, final short[][] array7) {
        GameCanvas.graphics.setFont(GameCanvas.fonts[0]);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        // Fills the whole screen with sprite row 3. The clip is reset afterwards because
        // drawImageRow leaves its own.
        this.drawImageRow(array[0][0][0], 3, array7, 0, 0, 240, 320);
        this.drawTileLayout(array, array7);
        // Labels and their x positions are parallel arrays of equal length.
        final String[] array8 = { "I", "II", "III" };
        final int[] array9 = { 26, 85, 149 };
        GameCanvas.graphics.setColor(this.textColor);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        for (int i = 0; i < array8.length; ++i) {
            final Graphics graphics = GameCanvas.graphics;
            final String s = array8[i];
            final int n4 = array9[i];
            final int n5 = 19;
            final Graphics graphics2 = GameCanvas.graphics;
            final int n6 = 4;
            final Graphics graphics3 = GameCanvas.graphics;
            graphics.drawString(s, n4, n5, n6 | 0x10);
        }
        this.drawTileLine(array, 0, array7);
    }
}
