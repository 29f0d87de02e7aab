/*
 * Draws every screen of the game on a 240x320 full-screen canvas and runs its loop thread. The
 * constructor wraps this canvas in a GameLogic and starts run(), which advances frame counters,
 * calls gameState.update(), repaints, waits for the paint and sleeps so each pass lasts at least
 * 80 ms. paint() keeps the platform Graphics in the static graphics field, blacks out the screen
 * and calls gameState.render(); most draw methods here draw through that field. Most menus come
 * from drawIndexedGrid tables of {sprite row, x, y, transform}, each sprite row holding image
 * index, source x, y, width and height. Key and show/hide events go to gameState.
 */
import app.anim.data.FrameHandler;
import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.GameLogic;
import app.anim.data.TileRenderer;
import gfx.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.anim.data.Actor;
import app.anim.data.LevelData;
import app.anim.data.GameScreen;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {

    /**
     * Colour of most text, bar fills and frame lines on every screen drawn here.
     */
    public int textColor=0xD0A460;
    /**
     * Row spacing for text lists and menus, read once from fonts[0] when the canvas is built.
     * drawTextBox and drawCenteredLines take their own lineHeight parameter, which hides this
     * field inside them.
     */
    public int lineHeight=GameData.fonts[0].getHeight();
    /**
     * Created in the constructor with this canvas. run() drives its update each frame and paint()
     * its render, and the key and visibility callbacks forward to it. The draw methods also read
     * its paused, mode, flags, actors, areaIndex, stageId and enemyDefeated fields.
     */
    public GameLogic gameState;
    public GameMIDlet midlet;
    int viewX, viewY, viewWidth, viewHeight;
    /**
     * Loop flag for run(). Once it is true, the loop ends after the current frame and the MIDlet
     * is destroyed.
     */
    public boolean stopped;
    long frameStart, frameDeadline;
    /**
     * Set by paint() and used by almost every draw method. Because it is static, all instances
     * share it. Outside a paint it still points at the last context the platform handed over, and
     * it is null before the first paint.
     */
    public static Graphics graphics;
    /**
     * Only choices[4] is read here: choices[4] / 2 picks cursor sprite row 42 or 52, so values 0
     * and 1 give 42 and values 2 and 3 give 52. setIndexBuffer replaces the whole array with one
     * supplied by the caller.
     */
    public int[] choices= new int[20];
    protected Image[] icons =new Image[3];
    /**
     * Cycles 0 to 3, one step per loop pass while not paused. drawUnitList and drawPartyList pass
     * it to drawSlotIcon as the level, so the level marker on each icon steps through its sprites.
     */
    int frameIndex = 0;
    byte stateFlag=0;
    byte stateResult=0;
    byte animTick=0;
    /**
     * animFrames[0] counts up to the limit in animFrames[1] and drops back to 0, once per frame in
     * mode 0 while unpaused. paintSpriteArray swaps tile ids 56 and 57 on the frames where the two
     * are equal. With the limit of 1 the counter alternates 0, 1, 0, 1.
     */
    byte[] animFrames = {0, 1};
    int animFrame = 0;
    /**
     * frameTimer counts down calls to drawColumns. Each time it reaches 0 it reloads to 2 and
     * animFrame flips between 0 and 1, so a column frame holds for two calls.
     */
    int frameTimer=2;
    /**
     * Phase handed to SpriteDrawer.drawCursor by the map screen. It runs 2, 4, 6, 8, 10 and back
     * to 2, one step per map draw.
     */
    int blinkPhase=2;

    /**
     * launch() starts the loop thread before the constructor returns, so the first updates can run
     * before any paint has set the static graphics field.
     */
    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        this.gameState = new GameLogic(this);
        launch();
    }

    /**
     * Draws a non-negative number from per-digit sprites placed 6 px apart. The source rectangle
     * of digit d comes from coords[d][1..4]; coords[d][0] is not read because the image is passed
     * in. Digits are taken from the lowest up, so 305 puts 5 at x+18, 0 at x+12 and 3 at x+6, and
     * the leftmost digit therefore starts one step right of x. A value of 0 or below has no digits
     * and draws nothing.
     */
    private void drawNumber(int number, Image srcImage, int x, int y, int anchor, short[][] coords) {
        int width=6;
        // count the digits of the number
        int numDigits = 0;
        int n = number;
        while (n > 0) {
            n /= 10;
            numDigits++;
        }
        int sx, sy, dx, dy, num;
        num = number;
        for (int i = 0; i < numDigits; i++) {
            int digit = num % 10;
            sx = coords[digit][1];
            sy = coords[digit][2];
            dx = coords[digit][3];
            dy = coords[digit][4];
            // draw the image for the digit
            SpriteDrawer.drawRegion(srcImage, sx, sy, dx, dy, x + (numDigits*width) - (i * width), y, anchor, 0,graphics);
            num = num / 10;
        }
    }

    /**
     * Game loop body, run on the thread from launch(). Each pass does one update and one fully
     * serviced paint, paced to 80 ms, until stop() sets the flag or an exception escapes.
     */
    public void run() {
        try {
            while (!stopped) {
                long now = now();
                // The short-circuit keeps frameIndex frozen while paused. Otherwise it steps 0, 1,
                // 2, 3 and wraps to 0.
                if (!gameState.paused && ++frameIndex >= 4) {
                    frameIndex = 0;
                }
                if ((gameState.mode == 0) &&!(gameState.paused)) {
                    // Conditional advance: while the counter is below animFrames[1] it is
                    // pre-incremented in place; otherwise it wraps to 0.
                    animFrames[0]=animFrames[0]<animFrames[1]?++animFrames[0]:0;

                } else {
                    // Outside mode 0, or while paused, the counter stays at 0. With the limit of 1
                    // it then never equals the limit, so paintSpriteArray does not swap its tiles.
                    animFrames[0]=0;
                }
                gameState.update();
                repaint();
                // serviceRepaints blocks until the queued paint has run, so the time measured
                // below covers both the update and the drawing.
                serviceRepaints();
                // keep each frame at least 80 ms long
                long elapsed = now() - now;
                // Pacing: a pass that took 30 ms sleeps 50 ms, and one that took 80 ms or more
                // does not sleep at all. Slow frames therefore just run long; the lost time is not
                // made up later.
                if (elapsed < 80)
                    Thread.sleep(80 - elapsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after stop() and after an exception, so either way the MIDlet is torn down
        // with destroyApp(true).
        midlet.destroyApp(true);
    }

    public void stop() {
        // The loop only checks this flag between frames, so the current frame still completes.
        // This only sets the flag; nothing here waits for the thread to end.
        stopped = true;
    }

    /**
     * Draws help page f of length pages. Page 1 is intro text, page 2 a labelled diagram of the
     * status bar built from layout[2], and page 3 the controls built from layout[1]. Every page
     * then gets the page counter, a previous arrow when f > 1, a next arrow when f < length, and
     * the right softkey sprite. Pages outside 1 to 3 get only that shared footer.
     */
    public void drawFrameGrid(Image[][][][] source, short[][][] coords, int f, int length, int choice) {
        int[][][] layout;
        layout = new int[][][]  {
                {{19, 20, 16, 0}, {6, 40, 16, 0}, {6, 60, 16, 0}, {6, 80, 16, 0}, {6, 100, 16, 0}, {6, 120, 16, 0}, {6, 140, 16, 0}, {6, 160, 16, 0}, {6, 180, 16, 0}, {19, 200, 16, 4}, {15, 217, 54, 0}, {15, 217, 74, 0}, {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0}, {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0}, {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0}, {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0}, {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0}, {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0}, {15, 217, 35, 0}},

                {{23, 53, 75, 0}, {4, 58, 79, 0}, {23, 81, 76, 0}, {6, 86, 80, 0}, {23, 53, 107, 0}, {2, 58, 111, 0}, {23, 53, 137, 0}, {8, 58, 140, 0}, {23, 53, 166, 0}, {1, 60, 169, 0}, {23, 81, 166, 0}, {3, 86, 169, 0}, {23, 53, 196, 0}, {5, 58, 199, 0}},

                {{41, 1, 1, 0},{80, 143, 1, 0}},
        };
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(GameData.fonts[0]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(textColor);

        int piantfont = 0;
        switch (f) {
            case 1:
                String[] introLines = {"Охотник на графа", "Дракулу вступает ", "в битву со злом.", "Чем больше тварей ", "погибнет от его", "меча, тем сильнее","вырастет его мастерство.","Магия драгоценных","камней поможет вам.", "Битва зовет тебя!"};
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(textColor);
                graphics.setFont(GameData.fonts[0]);
                int startY = 40;
                graphics.drawString("Помощь", 120, 20,Graphics.TOP | Graphics.HCENTER);
                for (int i=0; i<introLines.length; i++) {
                    graphics.drawString(introLines[i],120, startY+(i*18), Graphics.TOP|Graphics.HCENTER);
                }
                break;

            case 2:
                drawIndexedGrid(source[19], layout[2], 0, 0, coords[19]);
                // Row 0 of the coords[26] sprite set is drawn at (160, 18) as part of the diagram;
                // coords[26][0][0] picks its image.
                Image h = source[26][coords[26][piantfont][0]][0][0];
                short hx = coords[26][piantfont][1];
                short hy = coords[26][piantfont][2];
                short hxi = coords[26][piantfont][3];
                short hyi = coords[26][piantfont][4];
                SpriteDrawer.drawRegion(h, hx, hy, hxi, hyi, 160, 18,Graphics.TOP | Graphics.LEFT, 0,graphics);
                // Two 77-pixel bars, red at y 10 and text colour at y 18. They match the layout of
                // the bars drawStatusBars fills at y 9 and 16.
                int s=77;
                graphics.setColor(0xFF0000);
                graphics.fillRect(58, 10, s,3);
                graphics.setColor(textColor);
                graphics.fillRect(58, 18, s,3);
                graphics.setColor(textColor);
                // Four leader lines run down from parts of the diagram, and each label below is
                // drawn at the lower end of its line. For example, the line at x 60 ends at y 170,
                // where its label is centred.
                graphics.drawLine(13, 37, 13, 237);
                graphics.drawLine(60, 20, 60, 170);
                graphics.drawLine(116, 10, 116, 160);
                graphics.drawLine(185,37, 185, 237);
                graphics.drawString("Герой", 13, 237, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("Опыт", 60, 170, Graphics.TOP|Graphics.HCENTER);
                graphics.drawString("Здоровье", 116, 160, Graphics.TOP|Graphics.HCENTER);
                graphics.drawString("Уровень", 185, 237, Graphics.TOP|Graphics.HCENTER);
                break;

            case 3:
                graphics.drawString("Помощь", 120, 20, Graphics.TOP|Graphics.HCENTER);
                drawIndexedGrid(source[20], layout[1], 0, 0, coords[20]);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(textColor);
                graphics.drawString("Движение", 110, 76, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("/", 72, 76, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("Прыжок", 110, 108, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("Корточки", 110,137, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("Показать карту ", 110, 167, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("/", 72, 167, Graphics.TOP|Graphics.LEFT);
                graphics.drawString("Атака ", 110, 197, Graphics.TOP|Graphics.LEFT);
                break;
        }
        graphics.setClip(0, 0, 240, 320);
        // BOTTOM|HCENTER at y 320 puts the page counter, such as "2/3", on the bottom screen edge.
        graphics.drawString(f + "/" + length,120, 320,Graphics.BOTTOM|Graphics.HCENTER);
        // Both arrows use sprite row 10 of set 24, centred vertically at y 160. The previous arrow
        // sits at x 1 with transform 3; the next arrow is right-anchored at x 239 with transform
        // 1.
        if (f > 1) {
            Image leftArrowIcon = source[24][coords[24][10][0]][0][0];
            short srcX = coords[24][10][1];
            short srcY = coords[24][10][2];
            short width = coords[24][10][3];
            short height = coords[24][10][4];
            SpriteDrawer.drawRegion(leftArrowIcon, srcX, srcY, width, height,1, 160, Graphics.VCENTER |Graphics.LEFT , 3,graphics);
        }
        if (f < length) {
            Image leftArrowIcon = source[24][coords[24][10][0]][0][0];
            short srcX = coords[24][10][1];
            short srcY = coords[24][10][2];
            short width = coords[24][10][3];
            short height = coords[24][10][4];
            SpriteDrawer.drawRegion(leftArrowIcon, srcX, srcY, width, height, 239, 160,Graphics.VCENTER|Graphics.RIGHT, 1,graphics);
        }
        // Mode 2 of drawTileLine draws only the right-hand bottom corner sprite.
        drawTileLine(source[24], 2, coords[24]);
    }

    /**
     * Settings screen: the shared frame layout, a title, and a volume row whose label is followed
     * by a five-bar graph of FrameHandler.getLevel(1).
     */
    public void drawLayerByHandler(Image[][][] source, byte[] conf, FrameHandler handler, int tile_set, short[][] coords) {
        int[][][] layout;
        layout = new int[][][]  {

                {{19, 20, 16, 0}, {6, 40, 16, 0}, {6, 60, 16, 0}, {6, 80, 16, 0}, {6, 100, 16, 0}, {6, 120, 16, 0}, {6, 140, 16, 0}, {6, 160, 16, 0}, {6, 180, 16, 0}, {19, 200, 16, 4}, {15, 217, 54, 0}, {15, 217, 74, 0}, {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0}, {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0}, {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0}, {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0}, {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0}, {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0}, {15, 217, 35, 0}}
        };

        graphics.setClip(0, 0, 240, 320);
        drawIndexedGrid(source, layout[0], 0, 0, coords);
        graphics.setFont(GameData.fonts[0]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(textColor);
        int x = 46;
        int y = 5;
        String volumeLabel ="Громкость: " ;

        // Width of the label in fonts[0], so the bar graph starts right where the text ends. A
        // 70-pixel label puts the bars at x 116.
        int ds = GameData.fonts[0].stringWidth(volumeLabel);
        graphics.drawString("Настройки", 120,20, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString("Громкость: ", x, 150, Graphics.TOP|Graphics.LEFT);
        // drawBarGraph fills bars 0 through the level. A level of 0 fills one bar and 4 fills all
        // five; higher values fill bars past the outlines.
        drawBarGraph(x+ds, 150, textColor, textColor, FrameHandler.getLevel((byte)1), 5);
        graphics.setClip(0, 0, 240, 320);
        drawTileLine(source, 2, coords);
    }

    public void drawOutlinedString(String str, int x, int y, int flags, Graphics g, Font font, int Co1, int Co2) {
        // Draws str with a one-pixel outline: Co1 is the outline color, Co2 the text color.
        g.setFont(font);

        // Four one-pixel offsets (up, down, left, right) form a plus-shaped outline. The text is
        // drawn last at the centre position, on top of it.
        int[][] outline = {
                {0, -1}, {0, +1}, {-1, 0}, {+1, 0}
        };
        // draw the outline
        int oldColor = g.getColor();
        g.setColor(Co1);
        for (int k = 0; k < outline.length; k++) {
            g.drawString(str, x + outline[k][0], y + outline[k][1], flags);
        }
        // draw the text
        g.setColor(Co2);
        g.drawString(str, x, y, flags);
        // Only the colour is restored; the font passed in stays set on g.
        g.setColor(oldColor);
    }

    /**
     * Draws numBars outlined bars of rising height on one baseline, then fills bars 0 to value in
     * the colour Character. Bar i is 4 px wide at x + 5i, with top y + (numBars - i) * 2 and
     * height 2i + 2. With five bars, every outline's lower edge is at y + 12.
     */
    private void drawBarGraph(int x, int y, int Character, int borderColor, int value, int numBars ) {
        int barWidth = 4;
        int barHeight = 2;
        graphics.setColor(borderColor);
        for (int i = 0; i < numBars; i++) {
            graphics.drawRect(x + i*(barWidth+1), y+(numBars-i)*barHeight, barWidth, (barHeight)*i+ barHeight);
        }
        graphics.setColor(Character);
        // The bound is inclusive: value 2 fills three bars, value 0 fills one, and a negative
        // value fills none.
        for (int i = 0; i <=value; i++) {
            graphics.fillRect(x + i*(barWidth+1), y+(numBars-i)*barHeight, barWidth, (barHeight)*i+barHeight);
        }
    }

    /**
     * Sound prompt drawn over the shared frame layout. The two answer labels are bottom-anchored
     * at y 285, one left-anchored at x 35 and one right-anchored at x 205.
     */
    public void updateCellStates(Image[][][] source, short[][] coords) {
        int[][][] layout;
        layout = new int[][][]  {
                {{19, 20, 16, 0}, {6, 40, 16, 0}, {6, 60, 16, 0}, {6, 80, 16, 0}, {6, 100, 16, 0}, {6, 120, 16, 0}, {6, 140, 16, 0}, {6, 160, 16, 0}, {6, 180, 16, 0}, {19, 200, 16, 4}, {15, 217, 54, 0}, {15, 217, 74, 0}, {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0}, {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0}, {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0}, {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0}, {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0}, {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0}, {15, 217, 35, 0}}
        };
        graphics.setClip(0, 0, 240, 320);
        drawIndexedGrid(source, layout[0], 0, 0, coords);
        graphics.setFont(GameData.fonts[0]);
        graphics.setColor(textColor);
        graphics.drawString("Включить звук?",120, 160, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("Да", 35, 285, Graphics.BOTTOM|Graphics.LEFT);
        graphics.drawString("Нет",205, 285, Graphics.BOTTOM|Graphics.RIGHT);
    }

    /**
     * Platform paint callback. It keeps the newest non-null context, clears the whole 240x320
     * screen to black, and lets gameState.render() draw the current screen through the draw
     * methods.
     */
    public void paint(Graphics g) {
        if (g != null) {
            graphics = g;
        }
        if (graphics != null) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 240, 320);
            gameState.render();
        }
    } // shared graphics context

    /**
     * Draws an outline rectangle in colour n5 under a clip that starts at (n, n2) and is fixed at
     * 321 rows tall. The clip is n3 + 1 wide because drawRect covers width + 1 pixels, so the
     * right edge is not cut off. The clip stays set after the call.
     */
    public void applyParams(final int n, final int n2, final int n3, final int n4, final int n5) {
        GameCanvas.graphics.setClip(n, n2, n3 + 1, 321);
        GameCanvas.graphics.setColor(n5);
        GameCanvas.graphics.drawRect(n, n2, n3, n4);
    }

    /**
     * Draws the bottom softkey corner sprites. Mode 0 draws both, 1 only the left one (sprite row
     * 21 at x 0), and 2 only the right one (row 20); any other mode draws nothing. Both are
     * LEFT|BOTTOM anchored (4 | 0x20) on row 319.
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
            final int n7 = 4 | 0x20;
            final int n8 = 0;
            SpriteDrawer.drawRegion(image, n2, n3, n4, n5, n6, 319, n7, n8, GameCanvas.graphics);
        }
        if (n == 0 || n == 2) {
            final Image image2 = array[array2[20][0]][0][0];
            final short n9 = array2[20][1];
            final short n10 = array2[20][2];
            final short n11 = array2[20][3];
            final short n12 = array2[20][4];
            // The right corner's x is 240 minus the sprite width, so it ends flush with the right
            // edge; a 40-pixel sprite lands at x 200.
            final int n13 = 240 - array2[20][3];
            final int n14 = n13;
            final int n15 = 4 | 0x20;
            final int n16 = 0;
            SpriteDrawer.drawRegion(image2, n9, n10, n11, n12, n14, 319, n15, n16, GameCanvas.graphics);
        }
    }

    /**
     * Weapon list screen: the frame, scrolling weapon rows from drawUnitList, a stats line at y
     * 225 for the weapon under the cursor, a scroll bar and both softkeys. array3 orders the
     * weapons and array4[2] is the cursor position. n and n2 are the list offset and visible row
     * count, b is the highlighted id, array2 holds each weapon's slot items, and array5 is read at
     * id * 2.
     */
    public void drawMappedTiles(final Image[][][] array, final byte[][] array2, final byte[] array3, final byte[] array4, final int n, final int n2, final byte b, final short[] array5, final short[][] array6) {
        GameCanvas.graphics.setFont(GameCanvas.fonts[0]);
        final int[][][] layout = { { { 19, 20, 99, 0 }, { 6, 40, 99, 0 }, { 6, 84, 101, 0 }, { 14, 60, 99, 0 }, { 6, 136, 101, 0 }, { 6, 171, 101, 0 }, { 13, 104, 101, 0 }, { 6, 64, 101, 0 }, { 6, 107, 101, 0 }, { 13, 147, 101, 0 }, { 6, 127, 101, 0 }, { 6, 151, 101, 0 }, { 19, 200, 118, 4 }, { 13, 191, 101, 0 }, { 16, 20, 116, 0 }, { 16, 20, 136, 0 }, { 16, 20, 156, 0 }, { 16, 20, 176, 0 }, { 19, 20, 184, 6 }, { 7, 40, 201, 0 }, { 7, 60, 201, 0 }, { 7, 80, 201, 0 }, { 7, 100, 201, 0 }, { 7, 120, 201, 0 }, { 7, 140, 201, 0 }, { 7, 160, 201, 0 }, { 7, 180, 201, 0 }, { 19, 200, 184, 2 }, { 15, 217, 138, 0 }, { 15, 217, 158, 0 }, { 15, 217, 172, 0 }, { 6, 184, 118, 0 }, { 6, 164, 118, 0 }, { 6, 144, 118, 0 }, { 6, 124, 118, 0 }, { 6, 104, 118, 0 }, { 6, 84, 118, 0 }, { 6, 71, 118, 0 }, { 7, 71, 118, 0 } } };
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        this.drawIndexedGrid(array, layout[0], 1, 1, array6);
        GameCanvas.graphics.setColor(this.textColor);
        this.drawUnitList(30, 135, array, array2, array3, array4, n, n2, b, array5, array6);
        GameCanvas.graphics.setColor(this.textColor);
        final int n3 = 225;
        // array5 is read at id * 2. A value above 0 shows attack and defence; otherwise the line
        // reads ???.
        if (array5[array3[array4[2]] * 2] > 0) {
            int n4 = 0;
            byte b2 = 0;
            byte b3 = 0;
            for (int i = 0; i < 2; ++i) {
                // Each weapon has two slot items, at byte 0 and byte 2, and (id - 10) % 5 sorts
                // them: 0 adds an attack bonus, 1 a defence bonus, and 2 to 4 a description line.
                // Id 15 gives 0, so its bonus is enchantBonus[5][0]; id 17 gives 2 and prints
                // text. An empty slot of -1 gives Java's remainder -1 and adds nothing.
                if ((array2[array3[array4[2]]][i * 2] - 10) % 5 >= 2) {
                    // n4 is pre-incremented, so the first description line sits one lineHeight
                    // below the stats line at 225 and the second sits two below it.
                    final int n5 = n3 + ++n4 * this.lineHeight;
                    // The line shown is the last string of the item's text entry in
                    // textTable[1][3].
                    final String s = GameCanvas.textTable[1][3][array2[array3[array4[2]]][i * 2]][GameCanvas.textTable[1][3][array2[array3[array4[2]]][i * 2]].length - 1];
                    final Graphics graphics = GameCanvas.graphics;
                    final int n6 = 25;
                    final int n7 = 4;
                    graphics.drawString(s, n6, n5, n7 | 0x10);
                }
                else {
                    if ((array2[array3[array4[2]]][i * 2] - 10) % 5 == 0) {
                        b2 = GameCanvas.enchantBonus[array2[array3[array4[2]]][i * 2] - 10][0];
                    }
                    if ((array2[array3[array4[2]]][i * 2] - 10) % 5 == 1) {
                        b3 = GameCanvas.enchantBonus[array2[array3[array4[2]]][i * 2] - 10][0];
                    }
                }
            }
            // Attack text: the weapon's swordAttack value followed by the bonus in brackets,
            // giving text like "... 12[+3] ". The defence text below does the same with
            // swordDefense at x 120.
            final String s2 = "\u0410\u0442\u0430\u043a\u0430 " + GameCanvas.swordAttack[array3[array4[2]]] + "[+" + b2 + "] ";
            final Graphics graphics4 = GameCanvas.graphics;
            final int n8 = 25;
            final int n9 = n3;
            final int n10 = 4;
            graphics4.drawString(s2, n8, n9, n10 | 0x10);
            final String s3 = "\u0417\u0430\u0449\u0438\u0442\u0430 " + GameCanvas.swordDefense[array3[array4[2]]] + "[+" + b3 + "] ";
            final Graphics graphics7 = GameCanvas.graphics;
            final int n11 = 120;
            final int n12 = n3;
            final int n13 = 4;
            graphics7.drawString(s3, n11, n12, n13 | 0x10);
        }
        else {
            final Graphics graphics10 = GameCanvas.graphics;
            final String s4 = "???";
            final int n14 = 25;
            final int n15 = n3;
            final int n16 = 4;
            graphics10.drawString(s4, n14, n15, n16 | 0x10);
        }
        // Scroll bar at (190, 129), 65 pixels long, mapping cursor position array4[2] over the
        // range 0 to array3.length - 1.
        this.drawScrollBar(array, array6, 190, 129, array4[2], 65, array3.length - 1);
        this.drawTileLine(array, 0, array6);
    }
    
    /**
     * Draws n4 weapon rows 18 px apart from (n, n2), starting with the entry n3 rows above the
     * cursor so the list scrolls around it. Known weapons show name, icon and two slot icons;
     * unknown ones show ??? and placeholder sprite 52. The cursor sprite marks the row of
     * array4[2], and the highlighted id b is drawn in white.
     */
    private void drawUnitList(final int n, final int n2, final Image[][][] array, final byte[][] array2, final byte[] array3, final byte[] array4, final int n3, final int n4, final byte b, final short[] array5, final short[][] array6) {
        // Maps weapon id to icon sprite row: ids 0 to 7 map to rows 40 down to 33, and id 8 reuses
        // row 37. No entry exists for ids above 8.
        final int[] array7 = { 40, 39, 38, 37, 36, 35, 34, 33, 37 };
        final int[] array8 = { 42, 52 };
        int n5 = -1;
        for (int n6 = 0; n6 < n4; ++n6) {
            // Wrapping index for this row: (row - n3 + cursor + length) % length. With 8 weapons,
            // cursor 6 and n3 = 2, rows 0 to 4 show entries 4, 5, 6, 7, 0, so the cursor entry
            // always lands on row n3.
            final int abs = Math.abs((n6 - n3 + array4[2] + array3.length) % array3.length);
            if (b == array3[abs]) {
                GameCanvas.graphics.setColor(16777215);
            }
            else {
                GameCanvas.graphics.setColor(this.textColor);
            }
            // Known weapon: name at n + 30, one pixel below the row top; icon at n + 2; two slot
            // icons at n + 96 and n + 116, using frameIndex as their level.
            if (array5[array3[abs] * 2] > 0) {
                final Graphics graphics = GameCanvas.graphics;
                final String s = GameCanvas.swordNames[array3[abs]];
                final int n7 = n + 40 - 10;
                final int n8 = n2 + 1 + n6 * 18;
                final int n9 = 4;
                graphics.drawString(s, n7, n8, n9 | 0x10);
                final Image image = array[array6[array7[array3[abs]]][0]][0][0];
                final short n10 = array6[array7[array3[abs]]][1];
                final short n11 = array6[array7[array3[abs]]][2];
                final short n12 = array6[array7[array3[abs]]][3];
                final short n13 = array6[array7[array3[abs]]][4];
                final int n14 = n + 12 - 10;
                final int n15 = n2 + n6 * 18;
                final int n16 = 4;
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
                final int n19 = 4;
                graphics6.drawString(s2, n17, n18, n19 | 0x10);
                final Image image2 = array[array6[52][0]][0][0];
                final short n20 = array6[52][1];
                final short n21 = array6[52][2];
                final short n22 = array6[52][3];
                final short n23 = array6[52][4];
                final int n24 = n + 12 - 10;
                final int n25 = n2 + n6 * 18;
                final int n26 = 4;
                SpriteDrawer.drawRegion(image2, n20, n21, n22, n23, n24, n25, n26 | 0x10, 0, GameCanvas.graphics);
            }
            // Drawn after the row contents so the cursor sits on top of the icon. choices[4] / 2
            // chooses cursor sprite 42 or 52.
            if (abs == array4[2]) {
                final Image image3 = array[array6[array8[this.choices[4] / 2]][0]][0][0];
                final short n27 = array6[array8[this.choices[4] / 2]][1];
                final short n28 = array6[array8[this.choices[4] / 2]][2];
                final short n29 = array6[array8[this.choices[4] / 2]][3];
                final short n30 = array6[array8[this.choices[4] / 2]][4];
                final int n31 = n + 12 - 10;
                final int n32 = n2 + n6 * 18;
                final int n33 = 4;
                SpriteDrawer.drawRegion(image3, n27, n28, n29, n30, n31, n32, n33 | 0x10, 0, GameCanvas.graphics);
            }
        }
    }
    
    /**
     * Vertical scroll bar at x n, top n2 and length n4, whose thumb shows position n3 out of n5.
     * Sprite row 10 is the end cap (drawn at the top, then with transform 2 at the bottom), row 9
     * is the repeated track segment, and row 8 is the thumb. n5 is a divisor below, so it has to
     * be non-zero.
     */
    private void drawScrollBar(final Image[][][] array, final short[][] array2, final int n, final int n2, final int n3, final int n4, final int n5) {
        final int n6 = n4 - array2[10][4] * 2;
        // Track length between the caps, and the number of whole segments that fit. If the caps
        // were 5 px high, a 65-pixel bar would leave 55, and 10-pixel segments would give n7 = 5.
        final int n7 = n6 / array2[9][4];
        final Image image = array[array2[10][0]][0][0];
        final short n8 = array2[10][1];
        final short n9 = array2[10][2];
        final short n10 = array2[10][3];
        final short n11 = array2[10][4];
        final Graphics graphics = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image, n8, n9, n10, n11, n + 4, n2, 4 | 0x10, 0, GameCanvas.graphics);
        // Draws n7 + 1 segments so the track is fully covered. When they overrun the track, the
        // last one is pulled up by the excess. In the example above, six segments need 60 pixels
        // for 55, so the last moves up 5 and ends flush with the lower cap.
        for (int i = 0; i < n7 + 1; ++i) {
            int n12 = n2 + array2[10][4] + i * array2[9][4];
            if (i == n7 && (n7 + 1) * array2[9][4] > n6) {
                n12 -= (n7 + 1) * array2[9][4] - n6;
            }
            final Image image2 = array[array2[9][0]][0][0];
            final short n13 = array2[9][1];
            final short n14 = array2[9][2];
            final short n15 = array2[9][3];
            final short n16 = array2[9][4];
            SpriteDrawer.drawRegion(image2, n13, n14, n15, n16, n + 9, n12, 4 | 0x10, 0, GameCanvas.graphics);
        }
        final Image image3 = array[array2[10][0]][0][0];
        final short n17 = array2[10][1];
        final short n18 = array2[10][2];
        final short n19 = array2[10][3];
        final short n20 = array2[10][4];
        final int n21 = n + 4;
        // The lower cap's top is the bar's end minus the cap height, so the cap ends exactly at n2
        // + n4.
        final int n22 = n2 + n4 - array2[10][4];
        SpriteDrawer.drawRegion(image3, n17, n18, n19, n20, n21, n22, 4 | 0x10, 2, GameCanvas.graphics);
        final Image image4 = array[array2[8][0]][0][0];
        final short n23 = array2[8][1];
        final short n24 = array2[8][2];
        final short n25 = array2[8][3];
        final short n26 = array2[8][4];
        final int n27 = n;
        // The thumb offset scales n3 over the track. With n3 = 3, n5 = 7 and a 55-pixel track it
        // is 5 + 3 * 55 / 7 = 28 pixels below n2; n3 = n5 puts it at the full track length plus 5.
        final int n28 = n2 + 5 + n3 * n6 / n5;
        SpriteDrawer.drawRegion(image4, n23, n24, n25, n26, n27, n28, 4 | 0x10, 0, GameCanvas.graphics);
    }

    /**
     * Draws one sprite, chosen by code n, at (n3, n4 + 43); the 43 moves it into the play area
     * below the top strip, and n2 picks the transform. Codes 1 and 2 use sprite row 0, codes 14 to
     * 18 use rows 1 to 5, and every other code up to 18 draws nothing.
     */
    public void drawClippedTiles(final Image[][][] array, final int n, final int n2, final int n3, final int n4, final short[][] array2) {
        final int[] array3 = { -1, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 2, 3, 4, 5 };
        // Transform by n2: 0 and 1 give 0, and 2 gives 4.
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
            final int n10 = n4 + 43;
            final int n11 = 4;
            SpriteDrawer.drawRegion(image, n5, n6, n7, n8, n9, n10, n11 | 0x10, array4[n2], GameCanvas.graphics);
        }
    }

    /**
     * Tiles the region from sprite row n over the rectangle (n2, n3, n4, n5), clipped to that
     * rectangle; the image comes from the parameter, not from array[n][0]. The loops run n5 /
     * height + 1 rows and n4 / width + 1 columns, so partial tiles at the right and bottom still
     * cover the area. With 20-pixel tiles on 240x320 that is 13 columns by 17 rows. The clip stays
     * set.
     */
    public void drawImageRow(final Image image, final int n, final short[][] array, final int n2, final int n3, final int n4, final int n5) {
        final short n6 = array[n][3];
        final short n7 = array[n][4];
        GameCanvas.graphics.setClip(n2, n3, n4, n5);
        for (int i = 0; i <= n5 / n7; ++i) {
            for (int j = 0; j <= n4 / n6; ++j) {
                final short n8 = array[n][1];
                final short n9 = array[n][2];
                final short n10 = array[n][3];
                final short n11 = array[n][4];
                final Graphics graphics = GameCanvas.graphics;
                final int n12 = n2 + j * n6;
                final int n13 = n3 + i * n7;
                final int n14 = 4;
                SpriteDrawer.drawRegion(image, n8, n9, n10, n11, n12, n13, n14 | 0x10, 0, GameCanvas.graphics);
            }
        }
    }

    /**
     * Item version of drawUnitList. Rows are lineHeight apart, array5 is read at the item id
     * itself, and the icon comes from drawSlotIcon, so ids must be -1 or 10 to 26 to fit its
     * table. The cursor and the white highlight follow the same rules as drawUnitList.
     */
    public void drawPartyList(final int n, final int n2, final Image[][][] array, final byte[][] array2, final byte[] array3, final byte[] array4, final int n3, final int n4, final byte b, final short[] array5, final short[][] array6) {
        final int[] array7 = { 40, 39, 38, 37, 36, 35, 34, 33 };
        final int[] array8 = { 31, 30, 29, 28, 27, 31, 30, 29, 28, 27, 31, 30, 29, 28, 27, 32, 32 };
        final int[] array9 = { 42, 52 };
        int n5 = -1;
        int n6 = -1;
        for (int i = 0; i < n4; ++i) {
            // Same wrap as drawUnitList: the cursor entry array4[2] lands on row n3.
            final int abs = Math.abs((i - n3 + array4[2] + array3.length) % array3.length);
            if (b == array3[abs]) {
                GameCanvas.graphics.setColor(16777215);
            }
            else {
                GameCanvas.graphics.setColor(this.textColor);
            }
            if (array5[array3[abs]] > 0) {
                final Graphics graphics = GameCanvas.graphics;
                final String s = GameCanvas.itemNames[array3[abs]];
                final int n7 = n + 28;
                final int n8 = n2 + 1 + i * this.lineHeight;
                final int n9 = 4;
                graphics.drawString(s, n7, n8, n9 | 0x10);
                this.drawSlotIcon(n, n2 + i * this.lineHeight, array, array3[abs], this.frameIndex, array6);
            }
            else {
                final Graphics graphics4 = GameCanvas.graphics;
                final String s2 = "???";
                final int n10 = n + 28;
                final int n11 = n2 + i * this.lineHeight;
                final int n12 = 4;
                graphics4.drawString(s2, n10, n11, n12 | 0x10);
                final Image image = array[array6[52][0]][0][0];
                final short n13 = array6[52][1];
                final short n14 = array6[52][2];
                final short n15 = array6[52][3];
                final short n16 = array6[52][4];
                final int n17 = n;
                final int n18 = n2 + i * this.lineHeight;
                final int n19 = 4;
                SpriteDrawer.drawRegion(image, n13, n14, n15, n16, n17, n18, n19 | 0x10, 0, GameCanvas.graphics);
            }
            if (abs == array4[2]) {
                final int n20 = array9[this.choices[4] / 2];
                final Image image2 = array[array6[n20][0]][0][0];
                final short n21 = array6[n20][1];
                final short n22 = array6[n20][2];
                final short n23 = array6[n20][3];
                final short n24 = array6[n20][4];
                final int n25 = n;
                final int n26 = n2 + i * this.lineHeight;
                final int n27 = 4;
                SpriteDrawer.drawRegion(image2, n21, n22, n23, n24, n25, n26, n27 | 0x10, 0, GameCanvas.graphics);
            }
        }
    }

    /**
     * Heads-up display: panel sprite 41 at the top left and sprite 80 at x 142, the player's two
     * bars, an optional boss bar, and the two bottom panel halves. Each bar width is a value
     * scaled to its full length, so health[1] and origin[1] act as divisors.
     */
    public void drawStatusBars(final Image[][][] array, final Actor actor, final short[][] array2) {
        GameCanvas.graphics.setFont(GameCanvas.fonts[0]);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        final Image image = array[array2[41][0]][0][0];
        final short n = array2[41][1];
        final short n2 = array2[41][2];
        final short n3 = array2[41][3];
        final short n4 = array2[41][4];
        final Graphics graphics = GameCanvas.graphics;
        SpriteDrawer.drawRegion(image, n, n2, n3, n4, 0, 0, 4 | 0x10, 0, GameCanvas.graphics);
        final Image image2 = array[array2[80][0]][0][0];
        final short n5 = array2[80][1];
        final short n6 = array2[80][2];
        final short n7 = array2[80][3];
        final short n8 = array2[80][4];
        SpriteDrawer.drawRegion(image2, n5, n6, n7, n8, 142, 0, 4 | 0x10, 0, GameCanvas.graphics);
        GameCanvas.graphics.setColor(16711680);
        // 78 pixels is a full bar, so health 30 of 60 gives 39 pixels.
        GameCanvas.graphics.fillRect(57, 9, 78 * actor.health[0] / actor.health[1], 3);
        GameCanvas.graphics.setColor(this.textColor);
        GameCanvas.graphics.fillRect(57, 16, 78 * actor.origin[0] / actor.origin[1], 3);
        // bottom health bar of the first actor, for kinds 14..18 while flag 60 is set (the boss fight)
        if (this.gameState.actors.length > 0 && this.gameState.actors[0].maxHealth >= 14 && this.gameState.actors[0].maxHealth <= 18 && this.gameState.flags[60] > 0) {
            GameCanvas.graphics.setColor(4849736);
            // The boss bar is 126 pixels at full health and has three layers: a 4-pixel fill at y
            // 308, a line at y 310, and a 2-pixel 0xFF00FF fill at y 309 over the same width.
            GameCanvas.graphics.fillRect(57, 308, this.gameState.actors[0].health[0] * 126 / this.gameState.actors[0].health[1], 4);
            GameCanvas.graphics.setColor(10354781);
            GameCanvas.graphics.drawLine(57, 310, 57 + this.gameState.actors[0].health[0] * 126 / this.gameState.actors[0].health[1], 310);
            GameCanvas.graphics.setColor(16711935);
            GameCanvas.graphics.fillRect(57, 309, this.gameState.actors[0].health[0] * 126 / this.gameState.actors[0].health[1], 2);
        }
        // Sprite row 79 is drawn twice along y 301, at x 0 plain and at x 120 with transform 4,
        // forming the two halves of the bottom panel.
        final Image image3 = array[array2[79][0]][0][0];
        final short n9 = array2[79][1];
        final short n10 = array2[79][2];
        final short n11 = array2[79][3];
        final short n12 = array2[79][4];
        SpriteDrawer.drawRegion(image3, n9, n10, n11, n12, 0, 301, 4 | 0x10, 0, GameCanvas.graphics);
        final Image image4 = array[array2[79][0]][0][0];
        final short n13 = array2[79][1];
        final short n14 = array2[79][2];
        final short n15 = array2[79][3];
        final short n16 = array2[79][4];
        SpriteDrawer.drawRegion(image4, n13, n14, n15, n16, 120, 301, 4 | 0x10, 4, GameCanvas.graphics);
    }

    /**
     * Draws a background tiled from sprite row 3, the frame from drawTileLayout, three roman
     * numeral labels along y 19 at x 26, 85 and 149, and both softkeys.
     */
    public void drawOverlay(final Image[][][] array, final Image[][][] array2, final byte[][] array3, final byte[] array4, final byte[][] array5, final int n, final int n2, final int n3, final byte b, final short[] array6, final short[][] array7) {
        GameCanvas.graphics.setFont(GameCanvas.fonts[0]);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        this.drawImageRow(array[0][0][0], 3, array7, 0, 0, 240, 320);
        this.drawTileLayout(array, array7);
        final String[] array8 = { "I", "II", "III" };
        final int[] array9 = { 26, 85, 149 };
        GameCanvas.graphics.setColor(this.textColor);
        GameCanvas.graphics.setClip(0, 0, 240, 320);
        for (int i = 0; i < array8.length; ++i) {
            final Graphics graphics = GameCanvas.graphics;
            final String s = array8[i];
            final int n4 = array9[i];
            final int n5 = 19;
            final int n6 = 4;
            graphics.drawString(s, n4, n5, n6 | 0x10);
        }
        this.drawTileLine(array, 0, array7);
    }
        
    /**
     * Passed as the level to drawSlotIcon in the enchant menu. The slot icons there show the
     * marker for this value rather than cycling with frameIndex.
     */
    int catchType = 0;  
    
    // mode 0: weapon description, 1: magic slot selection, 2: formula selection
    public void drawEnchantMenu(Image[][][] images, Image[][][] secondaryImages, byte[][] party, byte[] partyIndex, byte[] reserveIndex, byte[][] cursors, int shiftX,
            int shiftY, int mode, byte message, short[] healthPoints, short[] formulaKnown, short[] ingredients, short[][] sprites) {
        
        // Frame pieces of the enchant screen as {sprite row, x, y, transform}. drawIndexedGrid
        // draws them in order, so later pieces cover earlier ones.
        int[][][] frame = {{{19, 20, 15, 0}, {6, 40, 15, 0}, {6, 60, 15, 0}, {14, 80, 15, 0}, {6, 99, 34, 0},
                {6, 84, 17, 0}, {6, 104, 17, 0}, {6, 124, 17, 0}, {6, 80, 34, 0}, {6, 151, 34, 0}, {13, 144, 17, 0},
                {6, 171, 34, 0}, {6, 191, 34, 0}, {19, 200, 34, 4}, {15, 217, 54, 0}, {15, 217, 74, 0},
                {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0},
                {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0},
                {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0},
                {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0},
                {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0},
                {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0},
                {6, 119, 34, 0}, {6, 147, 17, 0}, {6, 167, 17, 0}, {6, 187, 17, 0}, {13, 207, 17, 0}, {6, 136, 34, 0},
                {16, 20, 29, 0}}};
        int[] ingredientSprites = {48, 50, 49, 46, 47, 45, 44, 43}; //sprite per ingredient type (from 2)
        int[] cursorSprites = {42, 52};
        
        drawIndexedGrid(images, frame[0], 0, 0, sprites);
        
        int scrollX = 178;
        // Highest index of the weapon order; used as the scroll range in modes 0 and 2.
        int listSize = partyIndex.length - 1;
        
        switch (mode) {
            case 0: {
                int scrollY = 65;
                graphics.drawString("\u041e\u0440\u0443\u0436\u0438\u0435: ", 30, 42, Graphics.LEFT | Graphics.TOP);
                // Rows start at (35, 68). shiftX is the row offset of the cursor and shiftY the
                // row count; cursors[0][0] is the id drawn in white and cursors[0][2] the cursor
                // position.
                drawUnitList(35, 68, images, party, partyIndex, cursors[0], shiftX, shiftY, cursors[0][0], healthPoints, sprites);
                drawScrollBar(images, sprites, scrollX, scrollY, cursors[0][2], 60, listSize);
                graphics.setColor(textColor);
                
                int textY = 175;
                byte attackBonus = 0;
                byte defenceBonus = 0;
                graphics.drawString("\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435:", 30, 159, Graphics.LEFT | Graphics.TOP);
                
                // Weapon at the cursor position. Its two slot items, read at bytes 0 and 2, feed
                // the description lines and the attack and defence bonuses, as in drawMappedTiles.
                int selected = partyIndex[cursors[0][2]];
                int line = 1;
                for (int slot = 0; slot < 2; slot++) {
                    if ((party[selected][slot * 2] - 10) % 5 >= 2) {
                        //last text line of the item
                        int last = GameData.texts[1][3][party[selected][slot * 2]].length - 1;
                        String text = GameData.texts[1][3][party[selected][slot * 2]][last];
                        graphics.drawString(text, 30, textY + 2 + line * lineHeight, Graphics.LEFT | Graphics.TOP);
                        line++;
                    } else {
                        if ((party[selected][slot * 2] - 10) % 5 == 0) {
                            attackBonus = GameData.enchantBonus[party[selected][slot * 2] - 10][0];
                        }
                        if ((party[selected][slot * 2] - 10) % 5 == 1) {
                            defenceBonus = GameData.enchantBonus[party[selected][slot * 2] - 10][0];
                        }
                    }
                }
                
                // Shown only for a known weapon. Unlike drawMappedTiles, the defence entry here
                // shows just the bonus in brackets, without a base value.
                if (healthPoints[selected * 2] > 0) {
                    String attack = new StringBuffer().append("\u0410\u0442\u0430\u043a\u0430 ")
                            .append(GameData.swordAttack[selected]).append("[+").append(attackBonus).append("] ").toString();
                    graphics.drawString(attack, 30, textY + 5, Graphics.LEFT | Graphics.TOP);
                    String defence = new StringBuffer().append("\u0417\u0410\u0429 [").append(defenceBonus).append("] ").toString();
                    graphics.drawString(defence, 123, textY + 5, Graphics.LEFT | Graphics.TOP);
                    break;
                }
                graphics.drawString("???", 30, textY + 5, Graphics.LEFT | Graphics.TOP);
                break;
            }
            case 1: {
                graphics.drawString("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u043b\u043e\u0442:", 30, 42,
                        Graphics.LEFT | Graphics.TOP);
                // One row with offset 0 shows only the entry at the cursor position, since (0 - 0
                // + cursor + length) % length is the cursor.
                drawUnitList(35, 68, images, party, partyIndex, cursors[0], 0, 1, cursors[0][0], healthPoints, sprites);
                graphics.setColor(textColor);
                
                for (int slot = 0; slot < 2; slot++) {
                    // Slot rows start at y 89 and step by lineHeight. catchType is the level
                    // passed for the marker.
                    drawSlotIcon(40, 75 + slot * lineHeight + 14, images, party[cursors[0][0]][slot * 2], catchType, sprites);
                    if (party[cursors[0][0]][slot * 2] >= 0) {
                        graphics.drawString(GameData.itemNames[party[cursors[0][0]][slot * 2]], 75, 75 + slot * lineHeight + 14,
                                Graphics.LEFT | Graphics.TOP);
                    } else {
                        graphics.drawString("\u041d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438 ", 75, 75 + slot * lineHeight + 14,
                                Graphics.LEFT | Graphics.TOP);
                    }
                }
                
                //selection cursor next to the chosen slot
                int cursorSprite = cursorSprites[choices[4] / 2];
                Image img = images[sprites[cursorSprite][0]][0][0];
                short x = sprites[cursorSprite][1];
                short y = sprites[cursorSprite][2];
                short w = sprites[cursorSprite][3];
                short h = sprites[cursorSprite][4];
                // cursors[1][0] holds the slot's byte offset, 0 or 2, so >> 1 turns it into row 0
                // or 1. Offset 2 puts the cursor one lineHeight lower.
                int cursorY = 75 + (cursors[1][0] >> 1) * lineHeight + 14;
                SpriteDrawer.drawRegion(img, x, y, w, h, 40, cursorY, Graphics.LEFT | Graphics.TOP, 0, graphics);
                
                graphics.drawString("\u042d\u0444\u0444\u0435\u043a\u0442:", 30, 160, Graphics.LEFT | Graphics.TOP);
                // Effect text for the slot picked by cursors[1][2]. Rows from index 1 onward are
                // printed one lineHeight apart below y 170; row 0 of the entry is skipped.
                if (party[cursors[0][0]][cursors[1][2] * 2] >= 0) {
                    for (int row = 1; row < GameData.texts[1][3][party[cursors[0][0]][cursors[1][2] * 2]].length; row++) {
                        String text = GameData.texts[1][3][party[cursors[0][0]][cursors[1][2] * 2]][row];
                        graphics.drawString(text, 30, 170 + row * lineHeight, Graphics.LEFT | Graphics.TOP);
                    }
                    break;
                }
                graphics.drawString("???", 40, 170 + lineHeight, Graphics.LEFT | Graphics.TOP);
                break;
            }
            case 2: {
                // Formula mode: a one-row weapon list from reserveIndex, the chosen slot's icon
                // and name, then the formula list from partyIndex with its own cursor cursors[2]
                // and the formulaKnown values.
                drawUnitList(30, 42, images, party, reserveIndex, cursors[0], 0, 1, cursors[0][0], healthPoints, sprites);
                // cursors[1][0] is used directly as the byte offset of the slot in the weapon's
                // data.
                drawSlotIcon(80, 70, images, party[cursors[0][0]][cursors[1][0]], catchType, sprites);
                graphics.setColor(textColor);
                if (party[cursors[0][0]][cursors[1][0]] > -1) {
                    graphics.drawString(GameData.itemNames[party[cursors[0][0]][cursors[1][0]]], 110, 59, Graphics.LEFT | Graphics.TOP);
                } else {
                    graphics.drawString("\u041d\u0435\u0442 \u043c\u0430\u0433\u0438\u0438 ", 115, 70, Graphics.LEFT | Graphics.TOP);
                }
                
                graphics.drawString("\u0412\u044b\u0431\u043e\u0440 \u0444\u043e\u0440\u043c\u0443\u043b\u044b:", 30, 99,
                        Graphics.LEFT | Graphics.TOP);
                drawPartyList(35, 119, images, party, partyIndex, cursors[2], shiftX, shiftY, cursors[2][0], formulaKnown, sprites);
                drawScrollBar(images, sprites, 178, 114, cursors[2][2], 70, listSize);
                graphics.setColor(textColor);
                
                int textY = 189;
                graphics.drawString("\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u043e\u0432:".length() > 0
                        ? "\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u044b:" : "", 30, textY,
                        Graphics.LEFT | Graphics.TOP);
                // formulaKnown at the formula's id decides between ??? and the ingredient grid.
                if (formulaKnown[cursors[2][0]] <= 0) {
                    graphics.drawString("???", 82, textY + lineHeight, Graphics.LEFT | Graphics.TOP);
                }
                if (formulaKnown[cursors[2][0]] > 0) {
                    //recipe holds pairs of (ingredient type, required amount)
                    int pos = 0;
                    int cell = 0;
                    // Formula ids start at 10, so id 12 reads formulas[2]. Row 0 holds pairs of
                    // ingredient type and amount, and pos steps by 2 across them.
                    while (pos < GameData.formulas[cursors[2][0] - 10][0].length) {
                        // Ingredient types start at 2: type 2 maps to sprite row 48 and type 9 to
                        // row 43.
                        int spriteIndex = ingredientSprites[GameData.formulas[cursors[2][0] - 10][0][pos] - 2];
                        Image img = images[sprites[spriteIndex][0]][0][0];
                        short x = sprites[spriteIndex][1];
                        short y = sprites[spriteIndex][2];
                        short w = sprites[spriteIndex][3];
                        short h = sprites[spriteIndex][4];
                        // Two columns 90 px apart, with a new row every two cells; cell 3 sits in
                        // the right column, one lineHeight below the first row.
                        int iconX = 35 + cell % 2 * 90;
                        int iconY = textY + lineHeight + cell / 2 * lineHeight;
                        SpriteDrawer.drawRegion(img, x, y, w, h, iconX, iconY, Graphics.LEFT | Graphics.TOP, 0, graphics);
                        
                        // Red when the recipe needs more than the ingredients array holds for that
                        // type. The text reads need/have, so needing 3 with 1 held shows "3/1" in
                        // red.
                        if (GameData.formulas[cursors[2][0] - 10][0][pos + 1] > ingredients[GameData.formulas[cursors[2][0] - 10][0][pos]]) {
                            graphics.setColor(0xFF0000);
                        } else {
                            graphics.setColor(textColor);
                        }
                        String amount = new StringBuffer().append(GameData.formulas[cursors[2][0] - 10][0][pos + 1]).append("/")
                                .append(ingredients[GameData.formulas[cursors[2][0] - 10][0][pos]]).toString();
                        int amountX = 65 + cell % 2 * 90;
                        int amountY = textY + lineHeight + cell / 2 * lineHeight;
                        graphics.drawString(amount, amountX, amountY, Graphics.LEFT | Graphics.TOP);
                        pos += 2;
                        cell++;
                    }
                }
                break;
            }
            default:
                break;
        }
        
        // The message box is drawn before the text so the message appears on top of it. A negative
        // message draws neither.
        if (message >= 0) {
            drawPanel(images, 52, 100, sprites);
        }
        
        String[] messages = {"\u041d\u0435\u0442 \u0444\u043e\u0440\u043c\u0443\u043b\u044b",
                "\u0423\u0441\u043f\u0435\u0445!",
                "\u041d\u0435\u0442 \u0438\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u043e\u0432",
                "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043e!",
                "\u0428\u0438\u043f\u044b \u0443\u0436\u0435 \u0435\u0441\u0442\u044c!",
                "\u041a\u0438\u043d\u0436\u0430\u043b \u0443\u0436\u0435 \u0435\u0441\u0442\u044c!",
                "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043e!",
                "\u0417\u0430\u043c\u0435\u043d\u0430?",
                "\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e!"};
        int[] messageColors = {0xFF0000, 0xFFFFFF, 0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000, 0xFFFFFF, 0xFF0000, 0xFF0000};
        
        // message indexes both tables, so it must stay below 9 here.
        if (message >= 0) {
            graphics.setColor(messageColors[message]);
            graphics.drawString(messages[message], 122, 118, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    /**
     * Draws an item icon at (picX, picY). Id -1 draws the empty-slot sprite 26. Ids 10 to 26 draw
     * their icon from index[icon - 10], then a level marker 2 px to the right. Other ids fall
     * outside the table.
     */
    private void drawSlotIcon(int picX, int picY, Image[][][] images, int icon, int unlockLevel, short[][] sprites) {
        
        
        int[] index = {30,31,27,29,28,30,31,27,29,28,30,31,27,29,28,32,32}; //icon sprite per item id (from 10)
        
        int[] levels = {25,24,23,25}; //level marker sprites
        
        
        // Highest marker each id range may show: 10 to 14 stay at marker 0, 15 to 19 go up to 1,
        // and 20 to 24 up to 3. Ids 25 and 26 stay at 0.
        int highestIconUnlock = 0;
        
        
        if (icon>=10&&icon<=14) highestIconUnlock = 0;
        else if (icon>=15&&icon<=19) highestIconUnlock = 1;
        else if (icon>=20&&icon<=24) highestIconUnlock = 3;
        
        int unlockIndex = 0;
        
        
        // The marker is the smaller of the requested level and that cap. With frameIndex 2, id 22
        // gets marker 2 (sprite row 23), while id 17 is capped at 1 (row 24).
        if (unlockLevel <= highestIconUnlock) unlockIndex = unlockLevel;
        else unlockIndex = highestIconUnlock;

        

        
        // An empty slot draws only the placeholder sprite, with no marker.
        if(icon == -1) {
            
            Image img = images[sprites[26][0]][0][0];
            short x1 = sprites[26][1];
            short y1 = sprites[26][2];
            short w1 = sprites[26][3];
            short h1 = sprites[26][4];
            
            SpriteDrawer.drawRegion(img, x1, y1, w1, h1, picX, picY, Graphics.LEFT | Graphics.TOP, 0, graphics);
            

            
        } else {
            
            
        
            Image img = images[sprites[index[icon-10]][0]][0][0];

            short x = sprites[index[icon-10]][1];
            short y = sprites[index[icon-10]][2];
            short w = sprites[index[icon-10]][3];
            short h = sprites[index[icon-10]][4];

            SpriteDrawer.drawRegion(img, x, y, w, h, picX, picY, Graphics.LEFT | Graphics.TOP, 0, graphics);
        
            Image img1 = images[sprites[levels[unlockIndex]][0]][0][0];

                short x11 = sprites[levels[unlockIndex]][1];
                short y11 = sprites[levels[unlockIndex]][2];
                short w11 = sprites[levels[unlockIndex]][3];
                short h11 = sprites[levels[unlockIndex]][4];
            
            SpriteDrawer.drawRegion(img1, x11, y11, w11, h11, picX+2, picY, Graphics.LEFT | Graphics.TOP, 0, graphics);
            
        }

    }

	// draws the formula selection screen with its result and ingredients
	public void drawDoubleOverlay(Image[][][] image, Image[][][] imageMask,
			byte[][] slotData, byte[] map, byte[][] invData, int invCount,
			int invCapacity, int shopPage, byte message, short[] quantities,
			short[] capacities, short[][] atlasData) {
		// panel pieces: sprite, x, y, flags
		int[][][] panelLayout = {

				{

						new int[] { 19, 20, 17, 0 },
						new int[] { 6, 40, 17, 0 },
						new int[] { 6, 60, 17, 0 },
						new int[] { 6, 84, 15, 0 },
						new int[] { 6, 104, 15, 0 },
						new int[] { 6, 124, 15, 0 },

						new int[] { 6, 151, 34, 0 },
						new int[] { 6, 171, 34, 0 },
						new int[] { 6, 191, 34, 0 },

						new int[] { 19, 200, 34, 4 },
						new int[] { 15, 217, 54, 0 },
						new int[] { 15, 217, 74, 0 },
						new int[] { 15, 217, 94, 0 },
						new int[] { 15, 217, 114, 0 },
						new int[] { 15, 217, 134, 0 },
						new int[] { 15, 217, 154, 0 },
						new int[] { 15, 217, 174, 0 },

						new int[] { 19, 200, 276, 2 },
						new int[] { 15, 217, 256, 0 },
						new int[] { 15, 217, 236, 0 },
						new int[] { 15, 217, 194, 0 },
						new int[] { 15, 217, 214, 0 },
						new int[] { 15, 217, 227, 0 },

						new int[] { 19, 20, 276, 6 },

						new int[] { 7, 180, 293, 0 },
						new int[] { 7, 160, 293, 0 },
						new int[] { 7, 140, 293, 0 },
						new int[] { 7, 120, 293, 0 },
						new int[] { 7, 60, 293, 0 },

						new int[] { 7, 100, 293, 0 },
						new int[] { 7, 80, 293, 0 },
						new int[] { 7, 40, 293, 0 },

						new int[] { 16, 20, 256, 0 },
						new int[] { 16, 20, 236, 0 },
						new int[] { 16, 20, 216, 0 },
						new int[] { 16, 20, 196, 0 },
						new int[] { 16, 20, 176, 0 },
						new int[] { 16, 20, 156, 0 },
						new int[] { 16, 20, 136, 0 },
						new int[] { 16, 20, 116, 0 },
						new int[] { 16, 20, 96, 0 },
						new int[] { 16, 20, 76, 0 },

						new int[] { 16, 20, 56, 0 },
						new int[] { 16, 20, 36, 0 },

						new int[] { 6, 147, 17, 0 },
						new int[] { 6, 167, 17, 0 },
						new int[] { 6, 187, 17, 0 },
						new int[] { 13, 207, 17, 0 },
						new int[] { 14, 144, 15, 0 },
						new int[] { 19, 80, 15, 0 },

						new int[] { 6, 23, 34, 0 },
						new int[] { 6, 63, 34, 0 },
						new int[] { 6, 43, 34, 0 },
						new int[] { 6, 144, 34, 0 }

				},

				{

						new int[] { 5, 0, 0, 0 },
						new int[] { 5, 120, 0, 4 },

						new int[] { 2, 20, 0, 0 },
						new int[] { 2, 40, 0, 0 },
						new int[] { 2, 60, 0, 0 },
						new int[] { 2, 80, 0, 0 },
						new int[] { 2, 100, 0, 0 },

						new int[] { 1, 20, 39, 0 },
						new int[] { 0, 0, 38, 0 },
						new int[] { 1, 40, 39, 0 },
						new int[] { 1, 60, 39, 0 },
						new int[] { 1, 80, 39, 0 },
						new int[] { 1, 100, 39, 0 },
						new int[] { 0, 120, 38, 4 },

						new int[] { 4, 0, 20, 0 },
						new int[] { 4, 120, 20, 4 },

						new int[] { 3, 20, 20, 0 },
						new int[] { 3, 40, 20, 0 },
						new int[] { 3, 60, 20, 0 },
						new int[] { 3, 80, 20, 0 },
						new int[] { 3, 100, 20, 0 },

				}, };
		// end of panelLayout;

		graphics.setClip(0, 0, 240, 320);
		// Frame pieces of the formula screen come from panelLayout[0]; panelLayout[1] holds the
		// same pieces drawPanel uses for the message box.
		drawIndexedGrid(image, panelLayout[0], 0, 0, atlasData);

		graphics.setColor(textColor);
		graphics.drawString("Выбор формулы:", 35, 42, Graphics.TOP
				| Graphics.LEFT);

		// atlas entry for each item id, offset by 2
		int[] aSprite = { 48, 50, 49, 46, 47, 45, 44, 43, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 36, 37, 33, 37, 41, 41,
				41, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 40,
				39, 38, 37, 36, 35, 34, 33, 37, 0, 0, 0, 0, 0, 0, 0, 0,
				41, 41, 41, 41 };
		int startX = 183 - 143;
		// Formula list at (40, 65). map gives the order, and invData[0] is the cursor array: [2]
		// is the position and [0] picks the formula shown below. invCount is the row offset and
		// invCapacity the number of visible rows.
		drawScrollList(startX, 65, image, slotData, map, invData[0], invCount,
				invCapacity, invData[0][0], quantities, capacities, atlasData);

		// draw scrollbar
		drawScrollBar(image, atlasData, 183, 65, invData[0][2], 60,
				map.length - 1);

		// draw 'Ингредиенты:' title
		graphics.setColor(textColor);
		int ingredientStartX = 35;
		int ingredientStartY = 188;
		int formulaMsStartX = 35;
		int formulaStartX = 35 + 5;

		// draw formula
		int formulaStartY = 132;
		graphics.drawString("Ингредиенты:", ingredientStartX,
				ingredientStartY, Graphics.TOP | Graphics.LEFT);

		// Only two-row formulas (ingredients and result) are drawn here. A three-row formula
		// leaves the result and ingredient area empty on this screen; drawLayeredScene handles
		// that shape.
		if (formulas[invData[0][0] - 10].length != 3) {

			// quantities at the formula's id decides whether the result is shown or ???.
			if (quantities[invData[0][0]] > 0) {
				// item formula
				graphics.drawString("Результат: "
						+ itemNames[formulas[invData[0][0] - 10][1][0]],
						formulaMsStartX, formulaStartY, Graphics.TOP
								| Graphics.LEFT);

				// aSprite is indexed by item id minus 2, so a result id of 25 reads aSprite[23],
				// sprite row 36.
				int tmpItem = aSprite[formulas[invData[0][0] - 10][1][0] - 2];

				SpriteDrawer.drawRegion(image[atlasData[tmpItem][0]][0][0],
						atlasData[tmpItem][1], atlasData[tmpItem][2],
						atlasData[tmpItem][3], atlasData[tmpItem][4],
						formulaStartX, formulaStartY + lineHeight,
						Graphics.TOP | Graphics.LEFT, 0, graphics);

				// Row 1 of the formula holds the result id and amount. The amount is printed, then
				// the count already held from capacities at the result id, in brackets.
				graphics.drawString(formulas[invData[0][0] - 10][1][1] + "/ "
						+ "Было [" + capacities[formulas[invData[0][0] - 10][1][0]]
						+ "] ", formulaStartX + 29,
						formulaStartY + lineHeight, Graphics.TOP | Graphics.LEFT);
			} else {
				// item formula
				graphics.drawString("Результат: ???", formulaMsStartX,
						formulaStartY + 2, Graphics.TOP | Graphics.LEFT);
			}

			// ingredients come as pairs of item id and amount
			for (int i = 0, tmpW = 0; i < formulas[invData[0][0] - 10][0].length; i += 2, tmpW++) {
				// Each ingredient pair is an item id and an amount. tmpW counts cells for the
				// two-column grid (columns 90 px apart), starting a new row every second cell.
				int tmpItem = aSprite[formulas[invData[0][0] - 10][0][i] - 2];

				if (quantities[invData[0][0]] > 0) {
					SpriteDrawer.drawRegion(image[atlasData[tmpItem][0]][0][0],
							atlasData[tmpItem][1], atlasData[tmpItem][2],
							atlasData[tmpItem][3], atlasData[tmpItem][4],
							formulaStartX + tmpW % 2 * 90, ingredientStartY
									+ lineHeight + tmpW / 2 * lineHeight,
							Graphics.TOP | Graphics.LEFT, 0, graphics);

					// Red when the amount needed exceeds the count held in capacities for that
					// ingredient.
					if (formulas[invData[0][0] - 10][0][i + 1] > capacities[formulas[invData[0][0] - 10][0][i]]) {
						graphics.setColor(0xff0000);
					} else {
						graphics.setColor(textColor);
					}

					graphics.drawString(formulas[invData[0][0] - 10][0][i + 1]
							+ "/" + "[" + capacities[formulas[invData[0][0] - 10][0][i]] + "] ",
							formulaStartX + 29 + tmpW % 2 * 90, ingredientStartY
									+ lineHeight + tmpW / 2 * lineHeight + 2,
							Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawString("???", formulaStartX + tmpW % 2 * 90,
							ingredientStartY + lineHeight + tmpW / 2
									* lineHeight, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// A non-negative message draws the message box at (52, 100) and then its text. This
		// screen's tables hold eight messages, so message must be below 8.
		if (message >= 0) {

			// message box background
			drawPanel(image, 52, 100, atlasData);

		}

		// message to show player
		String[] s = { "Нет формулы", "",
				"Нет ингредиентов", "Зачаровано!", "Успех!", "Достигнут предел!",
				"Зачаровано!", "Замена?" };
		int[] c = { 0xff0000, 0xffffff, 0xff0000, 0xff0000, 0xffffff, 0xff0000,
				0xffffff, 0xff0000 };

		if (message >= 0) {
			graphics.setColor(c[message]);
			graphics.drawString(s[message], 122, 118, Graphics.TOP
					| Graphics.HCENTER);
		}

		// draw the outer panel
		drawTileLine(image, 0, atlasData);

	}

/**
 * Formula screen that also handles three-row formulas. Row 2 of such a formula names an unlock
 * item; the formula's content is shown only when that id is 25 to 28 and materialStates at it is
 * above 0, otherwise ???. Two-row formulas are gated by materialStates at the formula's own id, as
 * in drawDoubleOverlay.
 */
public void drawLayeredScene(Image[][][] images, Image[][][] extraImages, byte[][] componentIndices, byte[] materialIds, byte[][] selection, int scrollOffset, int itemCount, int total, byte statusIndex, short[] materialStates, short[] materialCounts, short[][] sprites) {
  int[][][] layout = { {
      { 19, 20, 17, 0 }, { 6, 40, 17, 0 }, { 6, 60, 17, 0 }, { 6, 83, 34, 0 }, { 6, 83, 17, 0 },
      { 6, 103, 17, 0 }, { 6, 123, 17, 0 }, { 6, 103, 34, 0 }, { 6, 23, 34, 0 }, { 6, 43, 34, 0 }, { 6, 63, 34, 0 },
      { 15, 217, 54, 0 }, { 15, 217, 74, 0 }, { 15, 217, 94, 0 }, { 15, 217, 114, 0 }, { 15, 217, 134, 0 },
      { 15, 217, 154, 0 }, { 15, 217, 174, 0 }, { 19, 200, 276, 2 }, { 15, 217, 256, 0 }, { 15, 217, 236, 0 },
      { 15, 217, 194, 0 }, { 15, 217, 214, 0 }, { 15, 217, 227, 0 }, { 19, 20, 276, 6 }, { 7, 180, 293, 0 },
      { 7, 160, 293, 0 }, { 7, 140, 293, 0 }, { 7, 120, 293, 0 }, { 7, 60, 293, 0 }, { 7, 100, 293, 0 },
      { 7, 80, 293, 0 }, { 7, 40, 293, 0 }, { 16, 20, 256, 0 }, { 16, 20, 236, 0 }, { 16, 20, 216, 0 },
      { 16, 20, 196, 0 }, { 16, 20, 176, 0 }, { 16, 20, 156, 0 }, { 16, 20, 136, 0 }, { 16, 20, 116, 0 },
      { 16, 20, 96, 0 }, { 16, 20, 76, 0 }, { 16, 20, 56, 0 }, { 16, 20, 36, 0 }, { 6, 123, 34, 0 }, { 6, 163, 15, 0 },
      { 6, 183, 15, 0 }, { 6, 124, 34, 0 }, { 12, 210, 34, 6 }, { 6, 126, 34, 0 }, { 19, 143, 15, 0 }, { 14, 203, 15, 0 },
      { 6, 217, 35, 1 }, { 13, 80, 17, 0 } },
    { { 5, 0, 0, 0 }, { 5, 120, 0, 4 }, { 2, 20, 0, 0 }, { 2, 40, 0, 0 }, { 2, 60, 0, 0 }, { 2, 80, 0, 0 },
      { 2, 100, 0, 0 }, { 1, 20, 39, 0 }, { 0, 0, 38, 0 }, { 1, 40, 39, 0 }, { 1, 60, 39, 0 }, { 1, 80, 39, 0 },
      { 1, 100, 39, 0 }, { 0, 120, 38, 4 }, { 4, 0, 20, 0 }, { 4, 120, 20, 4 }, { 3, 20, 20, 0 }, { 3, 40, 20, 0 },
      { 3, 60, 20, 0 }, { 3, 80, 20, 0 }, { 3, 100, 20, 0 } } };
  // sprite row for an item id, looked up as spriteIndex[id - 2]
  int[] spriteIndex = { 48, 50, 49, 46, 47, 45, 44, 43, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 36, 37, 33, 37, 41,
      41, 41, 41, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 40, 39, 38, 37, 36, 35, 34, 33, 37, 0, 0, 0, 0, 0, 0,
      0, 0, 41, 41, 41, 41 };

  graphics.setClip(0, 0, 240, 320);
  drawIndexedGrid(images, layout[0], 0, 0, sprites);

  int listX = 183;
  int listY = 65;
  int lastMaterial = materialIds.length - 1;
  drawScrollList(listX - 143, listY, images, componentIndices, materialIds, selection[0], scrollOffset, itemCount, selection[0][0], materialStates, materialCounts, sprites);
  drawScrollBar(images, sprites, listX, listY, selection[0][2], 60, lastMaterial);

  graphics.setColor(textColor);
  graphics.drawString("\u0412\u044b\u0431\u043e\u0440 \u0444\u043e\u0440\u043c\u0443\u043b\u044b:", 35, 42, 4 | 0x10);
  int textX = 35;
  int resultY = 132;
  int ingredientsY = 188;
  graphics.drawString("\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u044b:", 35, ingredientsY, 4 | 0x10);
  // Writes the formula count and the formula index to standard output on every call.
  System.out.println(GameData.formulas.length + "  " + (selection[0][0] - 10));

  // formula rows: [0] ingredient id/amount pairs, [1] result id and amount, [2] id that unlocks the formula
  int formula = selection[0][0] - 10;
  // selection[0][0] minus 10 picks the formula. For a three-row formula, an unlock id outside 25
  // to 28 leaves the result and ingredient area empty.
  if (GameData.formulas[formula].length == 3) {
    if (GameData.formulas[formula][2][0] >= 25 && GameData.formulas[formula][2][0] <= 28) {
      // Ingredient grid: two columns 90 px apart starting at x 40, with the need/have text 29 px
      // right of each icon, red when the need exceeds materialCounts.
      for (int k = 0, slot = 0; k < GameData.formulas[formula][0].length; k += 2, slot++) {
        int sprite = spriteIndex[GameData.formulas[formula][0][k] - 2];
        if (materialStates[GameData.formulas[formula][2][0]] > 0) {
          SpriteDrawer.drawRegion(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10, 0, graphics);
          if (GameData.formulas[formula][0][k + 1] > materialCounts[GameData.formulas[formula][0][k]]) {
            graphics.setColor(0xFF0000);
          } else {
            graphics.setColor(textColor);
          }
          graphics.drawString(GameData.formulas[formula][0][k + 1] + "/[" + materialCounts[GameData.formulas[formula][0][k]] + "] ", textX + 5 + 29 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10);
        } else {
          graphics.setColor(textColor);
          graphics.drawString("???", textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10);
        }
      }
      // The result line and the count already held use the same unlock check as the ingredients.
      if (materialStates[GameData.formulas[formula][2][0]] > 0) {
        graphics.setColor(textColor);
        graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: " + itemNames[GameData.formulas[formula][1][0]], 35, resultY + 2, 4 | 0x10);
        int sprite = spriteIndex[GameData.formulas[formula][1][0] - 2];
        SpriteDrawer.drawRegion(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5, resultY + lineHeight, 4 | 0x10, 0, graphics);
        graphics.drawString(GameData.formulas[formula][1][1] + "/ \u0411\u044b\u043b\u043e [" + materialCounts[GameData.formulas[formula][1][0]] + "] ", textX + 5 + 29, resultY + 2 + lineHeight, 4 | 0x10);
      } else {
        graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: ???", textX, resultY + 2, 4 | 0x10);
      }
    }
  } else {
    // Two-row formula: the result and ingredients appear only when materialStates at the selected
    // id is above 0.
    if (materialStates[selection[0][0]] > 0) {
      graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: " + itemNames[GameData.formulas[formula][1][0]], textX, resultY, 4 | 0x10);
      int sprite = spriteIndex[GameData.formulas[formula][1][0] - 2];
      SpriteDrawer.drawRegion(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5, resultY + lineHeight, 4 | 0x10, 0, graphics);
      graphics.drawString(GameData.formulas[formula][1][1] + "/ \u0411\u044b\u043b\u043e [" + materialCounts[GameData.formulas[formula][1][0]] + "] ", textX + 5 + 29, resultY + lineHeight, 4 | 0x10);
    } else {
      graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: ???", textX, resultY + 2, 4 | 0x10);
    }
    for (int k = 0, slot = 0; k < GameData.formulas[formula][0].length; k += 2, slot++) {
      int sprite = spriteIndex[GameData.formulas[formula][0][k] - 2];
      if (materialStates[selection[0][0]] > 0) {
        SpriteDrawer.drawRegion(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10, 0, graphics);
        if (GameData.formulas[formula][0][k + 1] > materialCounts[GameData.formulas[formula][0][k]]) {
          graphics.setColor(0xFF0000);
        } else {
          graphics.setColor(textColor);
        }
        graphics.drawString(GameData.formulas[formula][0][k + 1] + "/[" + materialCounts[GameData.formulas[formula][0][k]] + "] ", textX + 5 + 29 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight + 2, 4 | 0x10);
      } else {
        graphics.drawString("???", textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10);
      }
    }
  }

  // Message box and text work as in drawDoubleOverlay; statusIndex must be below 8.
  if (statusIndex >= 0) {
    drawPanel(images, 52, 100, sprites);
  }
  String[] messages = { "\u041d\u0435\u0442 \u0444\u043e\u0440\u043c\u0443\u043b\u044b", "",
      "\u041d\u0435\u0442 \u0438\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u043e\u0432",
      "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043e!", "\u0423\u0441\u043f\u0435\u0445!",
      "\u0414\u043e\u0441\u0442\u0438\u0433\u043d\u0443\u0442 \u043f\u0440\u0435\u0434\u0435\u043b!",
      "\u0417\u0430\u0447\u0430\u0440\u043e\u0432\u0430\u043d\u043e!",
      "\u0417\u0430\u043c\u0435\u043d\u0430?" };
  int[] messageColors = { 0xFF0000, 0xFFFFFF, 0xFF0000, 0xFF0000, 0xFFFFFF, 0xFF0000, 0xFFFFFF, 0xFF0000 };
  if (statusIndex >= 0) {
    graphics.setColor(messageColors[statusIndex]);
    graphics.drawString(messages[statusIndex], 122, 118, 1 | 0x10);
  }
}
/**
 * Draws the message box pieces relative to (x, y), so one table serves any position; both formula
 * screens place it at (52, 100).
 */
private void drawPanel(Image[][][] image, int x, int y, short[][] sprites) {
  int[][][] layout = { { { 5, 0, 0, 0 }, { 5, 120, 0, 4 }, { 2, 20, 0, 0 }, { 2, 40, 0, 0 }, { 2, 60, 0, 0 }, { 2, 80, 0, 0 }, { 2, 100, 0, 0 }, { 1, 20, 39, 0 }, { 0, 0, 38, 0 }, { 1, 40, 39, 0 }, { 1, 60, 39, 0 }, { 1, 80, 39, 0 }, { 1, 100, 39, 0 }, { 0, 120, 38, 4 }, { 4, 0, 20, 0 }, { 4, 120, 20, 4 }, { 3, 20, 20, 0 }, { 3, 40, 20, 0 }, { 3, 60, 20, 0 }, { 3, 80, 20, 0 }, { 3, 100, 20, 0 } } };

  drawIndexedGrid(image, layout[0], x, y, sprites);
}
/**
 * Formula list rows lineHeight apart from (x, y), wrapped around the cursor weapon[2] with the
 * same formula as drawUnitList. Known entries show sprite row 23 at x + 3 and the name 25 px
 * further right. Unknown entries show a 23 by 15 outline and ??? 3 px lower. The cursor sprite is
 * drawn over the row holding the cursor entry.
 */
private void drawScrollList(int x, int y, Image[][][] image, byte[][] componentIndices, byte[] materialIds, byte[] weapon, int scrollOffset, int itemCount, byte panel, short[] materialStates, short[] materialNeeds, short[][] sprites) {
  int selectedRow = -1;
  int[] cursorSprites = { 42, 52 };

  for (int i = 0; i < itemCount; i++) {
     int j = Math.abs((i - scrollOffset + weapon[2] + materialIds.length) % materialIds.length);

    graphics.setColor(textColor);
    // materialStates is read at the entry's item id; a value above 0 counts as known.
    if (materialStates[materialIds[j]] > 0) {
      graphics.drawString(itemNames[materialIds[j]], x + 3 + 25, y + i * lineHeight, 0x10 | 4);

      SpriteDrawer.drawRegion(image[sprites[23][0]][0][0], sprites[23][1], sprites[23][2], sprites[23][3], sprites[23][4], x + 3, y + i * lineHeight, 0x10 | 4, 0, graphics);
    } else {
      graphics.drawString("???", x + 3 + 25, y + 3 + i * lineHeight, 0x10 | 4);

      graphics.drawRect(x + 3, y + i * lineHeight, 23, 15);
    }
    if (j == weapon[2])
    {
         SpriteDrawer.drawRegion(image[sprites[cursorSprites[choices[4] / 2]][0]][0][0], sprites[cursorSprites[(choices[4] / 2)]][1], sprites[cursorSprites[(choices[4] / 2)]][2], sprites[cursorSprites[(choices[4] / 2)]][3], sprites[cursorSprites[(choices[4] / 2)]][4], x + 3, y + i * lineHeight, 0x10 | 4, 0, graphics);
    }
  }
}

  public void drawTileMap(final Image[][][] images, final byte[][] chapters, final byte[] chapterLevels, final byte[] levelSeed, final LevelData level, final short[][] cellTable){
    graphics.setFont(fonts[0]);
      int r[][][]={{{2,40,0,0},
                    {18,0,0,0},
                    {18,220,0,4},
                    {2,20,0,0},
                    {2,60,0,0},
                    {2,80,0,0},
                    {2,100,0,0},
                    {2,120,0,0},
                    {2,140,0,0},
                    {2,160,0,0},
                    {2,180,0,0},
                    {2,200,0,0},
                    {19,84,12,0},

                    {4,0,20,0},
                    {4,0,40,0},
                    {4,0,60,0},
                    {4,0,80,0},


                    {22,22,12,0},

                    {4,0,100,0},
                    {4,0,120,0},
                    {4,0,140,0},
                    {4,0,160,0},
                    {4,0,180,0},
                    {4,0,200,0},
                    {4,0,220,0},

                    {4,220,20,4},
                    {4,220,40,4},
                    {4,220,60,4},
                    {4,220,80,4},
                    {19,200,12,4},

                    {4,220,100,4},
                    {4,220,120,4},
                    {4,220,140,4},
                    {4,220,160,4},
                    {4,220,180,4},
                    {4,220,200,4},
                    {4,220,220,4},


                    {4,0,240,0},
                    {1,40,300,0},
                    {19,20,220,0},
                    {19,200,220,4},

                    {19,84,72,6},
                    {19,20,280,6},
                    {11,22,72,0},
                    {19,200,280,2},
                    {7,40,297,0},
                    {7,60,297,0},
                    {7,172,297,0},
                    {7,152,297,0},
                    {6,180,220,0},
                    {6,160,220,0},
                    {19,200,72,2},


                    
                    {16,20,240,0},
                    {15,217,240,0},
                    {7,80,297,0},
                    {7,100,297,0},
                    {7,120,297,0},
                    {7,138,297,0},
                    {16,20,260,0},
                    {15,217,260,0},


                    
                    {0,0,299,0},
                    {1,20,300,0},
                    {4,0,260,0},
                    {4,0,280,0},
                    {1,60,300,0},
                    {1,80,300,0},
                    {1,100,300,0},
                    {1,120,300,0},
                    {1,140,300,0},
                    {1,160,300,0},
                    {1,180,300,0},
                    {0,220,299,4},
                    {1,200,300,0},
                    {4,220,260,4},
                    {4,220,280,4},
                    {4,220,240,4},


                    {6,140,220,0},
                    {6,120,220,0},
                    {7,186,297,0},


                    {6,40,220,0},
                    {6,60,220,0},
                    {6,80,220,0},
                    {6,100,220,0},
                    {15,217,32,0},
                    {16,84,32,0},
                    {16,84,52,0},
                    {15,217,52,0},

                    {7,104,89,0},
                    {7,124,89,0},
                    {7,144,89,0},
                    {7,164,89,0},
                    {7,181,89,0},



                    {6,180,12,0},
                    {6,160,12,0},
                    {6,140,12,0},
                    {6,120,12,0},
                    {6,103,12,0}
                   }};
    graphics.setColor(0x000000);
    graphics.fillRect(0,0,240,320);
      String f1[]={"I","II","III","IV"};
      int f2[]={24,68,108,150};
    graphics.setClip(0, 0, 240, 320);
        drawImageRow(images[0][0][0], 3, cellTable,0,0,240,320);
    drawIndexedGrid(images, r[0], 0, 0, cellTable);
    graphics.setColor(textColor);
     for(int i=0;i<f1.length;i++)
     graphics.drawString(f1[i], f2[i], 104, graphics.LEFT | graphics.TOP);
    graphics.setColor(0xff0000);
    // Fill width is widths[0] out of widths[1] over 80 px, so 45 of 90 gives 40. The outline drawn
    // afterwards frames it.
    graphics.fillRect(91,20,(level.widths[0]*80)/level.widths[1], 3);
    graphics.setColor(textColor);
    graphics.fillRect(91,25,(level.origin[0]*80)/level.origin[1], 3);
    graphics.setColor(textColor);
    graphics.drawRect(91,20,80, 3);
    graphics.drawRect(91,25,80, 3);
            int b=0;
          int a=0;
          int x0=91;
          int y0=40;
   graphics.drawString("Ур "+level.levels[0], x0, y0, graphics.LEFT | graphics.TOP);
   graphics.drawString("ХП: "+level.widths[0], x0+60, y0, graphics.LEFT | graphics.TOP);
          // bonuses from the first two equipped slots
          byte m0=0;
          byte m1=0;
          // Only the first two slot items, bytes 0 and 2, count. (id - 10) % 5 of 0 sets the
          // attack bonus m0 and 1 sets the defence bonus m1; a later slot of the same kind
          // overwrites the first.
          for(int i=0;i<2;i++)
          {
            if(((chapters[level.direction][i*2]-10)%5)==0)
            {
              a=0;
              m0=GameData.enchantBonus[chapters[level.direction][i*2]-10][0];
            }
            if(((chapters[level.direction][i*2]-10)%5)==1)
            {
              b=0;
              m1=GameData.enchantBonus[chapters[level.direction][i*2]-10][0];
            }
          }
   // Attack is the weapon's swordAttack plus attackTable[0][1] plus the slot bonus. Defence is
   // defenseTable[0][1] plus its bonus.
   graphics.drawString("АТК: "+(swordAttack[level.direction]+attackTable[0][1]+m0), x0,
                   y0+lineHeight,  graphics.LEFT | graphics.TOP);
    graphics.drawString("ЗАЩ: "+(defenseTable[0][1]+m1), x0+60,  y0+lineHeight,  graphics.LEFT | graphics.TOP);

    drawTileLine(images, 0, cellTable);
  }

  /**
   * Draws every row of a layout table. r[i][0] picks the sprite row of cellTable (image index and
   * source rectangle), r[i][1] and r[i][2] are added to the offset (x, y), and r[i][3] is the
   * transform. At offset (0, 0), {19, 20, 16, 0} draws row 19 at (20, 16), and {19, 200, 16, 4}
   * draws the same piece at (200, 16) with transform 4. Later rows overlay earlier ones.
   */
  public void drawIndexedGrid (final Image[][][] images, final int[][] r, final int x, final int y, final short[][] cellTable){
    for(int i=0;i<r.length;i++)
    {
      SpriteDrawer.drawRegion(images[cellTable[r[i][0]][0]][0][0],
                      cellTable[r[i][0]][1], cellTable[r[i][0]][2],
                      cellTable[r[i][0]][3], cellTable[r[i][0]][4],
                      x+r[i][1], y+r[i][2],
                      graphics.LEFT | graphics.TOP,
                      r[i][3], graphics);

    }
  }

  /**
   * Frame used by drawOverlay: top pieces, side columns of row 4 at x 0 and 220, and bottom
   * pieces, all at offset (0, 0).
   */
  private void drawTileLayout(Image[][][] images, short cellTable[][]){

    int r[][]={{2,40,0,0},
                    {18,0,0,0},
                    {18,220,0,4},
                    {2,20,0,0},
                    {2,60,0,0},
                    {2,80,0,0},
                    {2,100,0,0},

                    {2,140,0,0},
                    {2,160,0,0},
                    {2,180,0,0},
                    {2,200,0,0},


                    {4,0,20,0},
                    {4,0,40,0},
                    {4,0,60,0},
                    {4,0,80,0},

                    {4,0,100,0},
                    {4,0,120,0},
                    {4,0,140,0},
                    {4,0,160,0},
                    {4,0,180,0},
                    {4,0,200,0},
                    {4,0,220,0},

                    {4,220,20,4},
                    {4,220,40,4},
                    {4,220,60,4},
                    {4,220,80,4},


                    {4,220,100,4},
                    {4,220,120,4},
                    {4,220,140,4},
                    {4,220,160,4},
                    {4,220,180,4},
                    {4,220,200,4},
                    {4,220,220,4},


                    {4,0,240,0},
                    {1,40,300,0},


                    {0,0,299,0},
                    {1,20,300,0},
                    {4,0,260,0},
                    {4,0,280,0},

                    {1,60,300,0},

                    {1,100,300,0},
                    {1,120,300,0},
                    {1,140,300,0},
                    {1,160,300,0},
                    {1,180,300,0},
                    {0,220,299,4},
                    {1,200,300,0},
                    {4,220,260,4},
                    {4,220,280,4},
                    {4,220,240,4},



                    {1,80,300,0},
                    {2,120,0,0}
                  };
    drawIndexedGrid (images, r, 0, 0, cellTable);
  }

  /**
   * Draws a full-screen border: 14 top and 14 bottom edge pieces from sprite row 7, 19 pieces per
   * side from row 16, and four corner pieces from row 36. The corner table is one flat row of
   * quadruples: x, y, anchor and transform.
   */
  private void drawBorders (Image[][][] images, short cellTable[][]){
	// corner pieces: x, y, anchor, transform
	int r[][][]={{{0,0,graphics.LEFT|graphics.TOP,0,240,0,graphics.RIGHT|graphics.TOP,4,0,319,graphics.LEFT|graphics.BOTTOM,6,240,319,graphics.RIGHT|graphics.BOTTOM,2}}};
    // top and bottom edges
    for (int i=0; i<14; i++){
      final Image propImg = images[cellTable[7][0]][0][0];

      SpriteDrawer.drawRegion(propImg,
                      cellTable[7][1], cellTable[7][2],
                      cellTable[7][3], cellTable[7][4],
                      16+i*16, 0,
                      graphics.LEFT | graphics.TOP, 0, graphics);

      // The bottom edge mirrors the top: same x positions from 16 to 224, bottom-anchored on row
      // 319 with transform 6.
      SpriteDrawer.drawRegion(propImg,
                      cellTable[7][1], cellTable[7][2],
                      cellTable[7][3], cellTable[7][4],
                      16+i*16, 319,
                      graphics.LEFT | graphics.BOTTOM, 6, graphics);
    }
    // left and right edges
    for (int i=0; i<19; i++){
      // Side pieces step 16 px from y 8 to 296. The right side is right-anchored at x 240 with
      // transform 4.
      final Image propImg = images[cellTable[16][0]][0][0];
      int x_0 = cellTable[16][1];
      int y_0 = cellTable[16][2];
      int m = cellTable[16][3];
      int l = cellTable[16][4];

      SpriteDrawer.drawRegion(propImg, x_0, y_0, m, l,
                      0, 8+i*16,
                      graphics.LEFT | graphics.TOP, 0, graphics);
      SpriteDrawer.drawRegion(propImg, x_0, y_0, m, l,
                      240, 8+i*16,
                      graphics.RIGHT | graphics.TOP, 4, graphics);
    }
    // Steps by 4 over the 16 values, drawing one corner per pass: top left, top right with
    // transform 4, bottom left with 6, and bottom right with 2.
    for (int i=0; i<r[0][0].length; i+=4){
      final Image propImg = images[cellTable[36][0]][0][0];
      int x_0 = cellTable[36][1];
      int y_0 = cellTable[36][2];
      int m = cellTable[36][3];
      int l = cellTable[36][4];

      SpriteDrawer.drawRegion(propImg, x_0, y_0, m, l,
                      r[0][0][i], r[0][0][i+1],
                      r[0][0][i+2], r[0][0][i+3], graphics);
    }
  }

  /**
   * Item list with a description. Rows start at y 130 and step by lineHeight, centred at x 100 and
   * wrapped around the cursor allData[2]. The row holding the cursor entry is white, and its
   * description lines, from index 1 of its text entry, go under y 225. An entry is known when
   * propCounts at its id is above 0.
   */
  public void drawBlendedScene(final Image[][][] images, final Image[][][] oImages, final byte[] r, final byte[] allData, final int x0, final int l, final byte note, final short[] propCounts, final short[] propLoaded, final short[][] m){
    graphics.setFont(fonts[0]);

    int prop0[][][]={{{19,20,101,0},{6,83,101,0},{6,171,99,0},{6,126,101,0},{6,151,99,0},{19,200,118,4},{16,20,116,0},{16,20,136,0},{16,20,156,0},{16,20,176,0},
                      {19,20,184,6},
                      {7,40,201,0},{7,60,201,0},{7,80,201,0},{7,100,201,0},{7,120,201,0},{7,140,201,0},{7,160,201,0},{7,180,201,0},{19,200,184,2},
                      {15,217,137,0},{15,217,157,0},{15,217,172,0},{6,129,118,0},
                      {6,40,101,0}, {13,60,101,0}, {6,124,118,0}, {13,103,101,0}, {6,104,118,0}, {6,84,118,0}, {6,71,118,0}, {6,23,118,0},
                      {6,43,118,0}, {6,59,118,0},


                      {19,146,99,0}, {6,63,101,0}, {6,106,101,0}, {14,191,99,0}
                     }};
    int prop2[]={51,-1,41,-1,48,-1,50,-1,49,-1,46,-1,47,-1,45,-1,44,-1,43,-1,30,25,31,25,27,25,29,25,28,25,30,24,31,24,27,24,29,24,28,24,30,23,31,23,27,23,29,23,28,23,32,23,32,23,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,-1,-1,-1,-1,
                 40,-1,39,-1,38,-1,37,-1,36,-1,35,-1,34,-1,33,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1,23,-1};
    graphics.setClip(0, 0, 240, 320);
    // Frame pieces are drawn one pixel right of and below their table positions.
    drawIndexedGrid(images, prop0[0], 1, 1, m);
    int w=0x000000;
    int m0=-1;
    int y0=95;
    for(int i=0;i<l;i++)
    {
      // index of the entry on this row, wrapping around the list
      w=Math.abs((i-x0+allData[2]+r.length)%r.length);
      // w is the entry on this row; only the cursor entry is drawn in white.
      if(w!=allData[2])
      {
        graphics.setColor(textColor);
      }
      else
      {
        graphics.setColor(0xffffff);
      }
      if(propCounts[r[w]]>0)
     graphics.drawString(itemNames[r[w]], 100, y0+(i)*lineHeight+35,  graphics.HCENTER | graphics.TOP);
      else
         graphics.drawString("???", 100, y0+(i)*lineHeight+35,  graphics.HCENTER | graphics.TOP);
    // The colour goes back to textColor before the description, so the description is never white.
    graphics.setColor(textColor);
     // description of the selected entry
     if(w==allData[2])
     {
      if(propCounts[r[w]]>0)
      for(int j=1;j<textTable[1][3][r[w]].length;j++)
     graphics.drawString(textTable[1][3][r[w]][j], 25,  225+(j-1)*lineHeight, graphics.LEFT | graphics.TOP);
  else
     graphics.drawString("???", 25,  225, graphics.LEFT | graphics.TOP);

     }
     
    }

 // Scroll bar over 0 to r.length - 1, at the same position as in drawMappedTiles.
 drawScrollBar(images, m, 190, 129, allData[2], 65, r.length-1);
    drawTileLine(images, 0, m);
  }

  { choices = new int[20]; }

  /**
   * Save slot screen: tiled background, title, two slot blocks starting at y 56 and 168, a delete
   * hint, and the frame from frames[1]. When mode is 0 it adds a confirmation box from frames[0]
   * at offset (8, 16) with a red prompt. Anchors are written as numbers: 20 is TOP|LEFT and 17 is
   * TOP|HCENTER.
   */
  public void drawSaveMenu(Image[][][] images, byte[] slots, byte[] cursor, short[][] sprites, int mode, int[][] slotInfo) {
    graphics.setFont(fonts[0]);
    int top = 48;
    int[][][] frames = {
      {{5, 41, 80, 0}, {0, 41, 138, 0}, {5, 160, 80, 4}, {0, 160, 138, 4}, {4, 41, 100, 0}, {4, 41, 120, 0}, {4, 160, 120, 4}, {4, 160, 100, 4},
       {2, 61, 80, 0}, {2, 81, 80, 0}, {2, 121, 80, 0}, {2, 141, 80, 0}, {2, 101, 80, 0}, {1, 61, 139, 0}, {1, 80, 139, 0}, {1, 100, 139, 0}, {1, 120, 139, 0}, {1, 140, 139, 0}, {3, 61, 100, 0}, {3, 61, 120, 0}, {3, 81, 100, 0}, {3, 81, 120, 0},
       {3, 101, 100, 0}, {3, 101, 120, 0}, {3, 121, 100, 0}, {3, 121, 120, 0}, {3, 141, 100, 0}, {3, 140, 120, 0}},
      {{6, 44, 48, 0}, {6, 164, 48, 0}, {6, 64, 48, 0}, {6, 84, 48, 0}, {6, 144, 48, 0}, {6, 124, 48, 0}, {6, 104, 48, 0}, {19, 24, 108, 6}, {7, 60, 317, 0}, {7, 80, 317, 0}, {7, 100, 317, 0}, {7, 120, 317, 0},
       {7, 140, 317, 0}, {7, 160, 317, 0}, {7, 180, 317, 0}, {7, 200, 317, 0}, {15, 237, 40, 0}, {15, 213, 68, 0}, {15, 237, 140, 0}, {15, 237, 160, 0}, {15, 237, 180, 0}, {15, 237, 200, 0},
       {15, 237, 220, 0}, {15, 237, 20, 0}, {18, 0, 0, 0}, {18, 220, 0, 4}, {7, 182, 125, 0}, {7, 167, 125, 0}, {7, 155, 125, 0}, {7, 135, 125, 0}, {7, 116, 125, 0}, {7, 104, 125, 0}, {16, 0, 20, 0}, {16, 0, 40, 0},
       {16, 0, 60, 0}, {16, 0, 80, 0}, {16, 0, 100, 0}, {16, 0, 120, 0}, {16, 0, 140, 0}, {16, 0, 160, 0}, {16, 0, 180, 0}, {16, 0, 200, 0}, {16, 0, 218, 0}, {15, 237, 60, 0}, {15, 237, 80, 0}, {15, 237, 100, 0}, {15, 237, 120, 0},
       {7, 20, 0, 0}, {7, 40, 0, 0}, {7, 60, 0, 0}, {7, 80, 0, 0}, {7, 100, 0, 0}, {7, 120, 0, 0}, {7, 140, 0, 0}, {7, 160, 0, 0}, {7, 180, 0, 0}, {19, 24, 160, 0}, {19, 196, 220, 2}, {6, 44, 160, 0}, {7, 44, 237, 0}, {7, 64, 237, 0},
       {7, 84, 237, 0}, {7, 104, 237, 0}, {7, 124, 237, 0}, {7, 142, 237, 0}, {7, 156, 237, 0}, {6, 61, 160, 0}, {6, 81, 160, 0}, {6, 101, 160, 0}, {6, 121, 160, 0}, {6, 141, 160, 0}, {6, 156, 160, 0}, {15, 213, 180, 0},
       {15, 213, 200, 0}, {7, 60, 22, 0}, {7, 80, 22, 0}, {7, 120, 22, 0}, {7, 100, 22, 0}, {19, 0, 300, 6}, {19, 220, 300, 2}, {15, 213, 88, 0}, {19, 24, 48, 0}, {19, 196, 108, 2}, {19, 196, 160, 4}, {17, 180, 5, 2},
       {19, 24, 220, 6}, {6, 117, 295, 0}, {6, 136, 295, 0}, {6, 156, 295, 0}, {6, 97, 295, 0}, {17, 40, 5, 6}, {16, 24, 180, 0}, {16, 24, 200, 0}, {16, 24, 68, 0}, {16, 24, 88, 0}, {6, 176, 295, 0},
       {7, 200, 0, 0}, {19, 196, 48, 4}, {7, 140, 22, 0}, {7, 160, 22, 0}, {16, 0, 238, 0}, {16, 0, 254, 0}, {16, 0, 280, 0}, {16, 0, 274, 0}, {7, 20, 317, 0}, {7, 40, 317, 0},
       {15, 237, 240, 0}, {15, 237, 260, 0}, {15, 237, 275, 0}, {15, 237, 292, 0}, {6, 184, 48, 0}, {7, -146, 36, 0}, {7, 176, 237, 0}, {6, 176, 160, 0}, {12, 209, 310, 0}, {12, 24, 309, 4}, {17, 196, 295, 4}, {17, 24, 295, 0},
       {6, 77, 295, 0}, {6, 57, 295, 0}, {6, 43, 295, 0}, {12, 193, 1, 6}, {12, 40, 1, 2}, {7, 44, 125, 0}, {7, 64, 125, 0}, {7, 84, 125, 0}}};
    drawImageRow(images[0][0][0], 3, sprites, 0, 0, 240, 320);
    graphics.setColor(textColor);
    graphics.drawString("\u0418\u0433\u0440\u0430", 120, 4, 17);
    String[] slotNames = {"\u0421\u043b\u043e\u0442 I", "\u0421\u043b\u043e\u0442 II"};
    String[] locationNames = {" ", "\u041f\u043e\u0434\u0437\u0435\u043c\u0435\u043b\u044c\u0435", "\u0414\u0432\u043e\u0440 \u0437\u0430\u043c\u043a\u0430", "\u0411\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0430 \u0437\u043b\u0430", "\u041a\u0440\u0430\u0441\u043d\u0430\u044f \u0447\u0430\u0441\u043e\u0432\u043d\u044f", "", ""};
    // slotNames holds two names, so slots may have at most two entries.
    for (int slot = 0; slot < slots.length; ++slot) {
      // A set flags[112 + slot] turns the slot title into an outlined label with an added suffix,
      // with a red outline and black text.
      if (this.gameState.flags[112 + slot] > 0) {
        String label = slotNames[slot] + " \u0420\u0435\u0436\u0438\u043c \u041e\u0445\u043e\u0442\u043d\u0438\u043a\u0430 ";
        this.drawOutlinedString(label, 46, top + slot * 112 + 8, 20, graphics, fonts[0], 16711680, 0);
      } else {
        graphics.drawString(slotNames[slot], 46, top + slot * 112 + 8, 20);
      }

      // slotInfo[slot][0] of -1 means no level is stored; any other value is printed as the level.
      if (slotInfo[slot][0] == -1) {
        graphics.drawString("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0438\u0433\u0440\u043e\u043a\u0430: \u041d\u0435\u0442", 46, top + slot * 112 + 8 + this.lineHeight, 20);
      } else {
        String level = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0438\u0433\u0440\u043e\u043a\u0430: " + slotInfo[slot][0];
        graphics.drawString(level, 46, top + slot * 112 + 8 + this.lineHeight, 20);
      }

      // The location index is shifted by one, so -1 maps to the first entry and 0 to the second;
      // for example, 2 reads locationNames[3].
      String place = "\u041c\u0435\u0441\u0442\u043e: " + locationNames[slotInfo[slot][1] + 1];
      graphics.drawString(place, 46, top + slot * 112 + 8 + this.lineHeight * 2, 20);
      // Pointer sprite row 8 with transform 3 marks the slot at cursor position cursor[2].
      if (cursor[2] == slot) {
        Image image = images[sprites[8][0]][0][0];
        short srcX = sprites[8][1];
        short srcY = sprites[8][2];
        short srcW = sprites[8][3];
        short srcH = sprites[8][4];
        SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, 30, top + slot * 112 + 20, 20, 3, graphics);
      }
    }

    graphics.drawString("0 - \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435", 120, 300, 17);
    drawIndexedGrid(images, frames[1], 0, 0, sprites);
    // The confirmation box is drawn after the frame so it covers the slot text. The colour returns
    // to textColor after the prompt.
    if (mode == 0) {
      drawIndexedGrid(images, frames[0], 8, 16, sprites);
      graphics.setColor(16711680);
      graphics.drawString("\u0423\u0434\u0430\u043b\u0438\u0442\u044c?", 120, 126, 17);
      graphics.setColor(this.textColor);
    }

    drawTileLine(images, 0, sprites);
  }

  /**
   * Item inventory screen: rows of icon, count and name from (30, 135), wrapped around cursor[2],
   * plus the cursor sprite and the selected item's description from y 225. itemSprites holds two
   * sprite rows per item, the icon and an overlay, where -1 means no overlay.
   */
  public void drawItemMenu(
    Image[][][] images,
    Image[][][] altImages,
    byte[] itemOrder,
    byte[] cursor,
    int scroll,
    int visibleRows,
    byte mode,
    short[] discovered,
    short[] counts,
    short[][] sprites) {
    graphics.setFont(fonts[0]);
    int[][][] frames = {{{19, 20, 101, 0}, {6, 40, 101, 0}, {6, 84, 99, 0}, {6, 136, 101, 0}, {6, 171, 101, 0},
      {6, 70, 99, 0}, {6, 107, 101, 0}, {13, 147, 101, 0}, {6, 127, 101, 0}, {14, 104, 99, 0},
      {6, 151, 101, 0}, {19, 200, 118, 4}, {13, 191, 101, 0}, {16, 20, 116, 0}, {16, 20, 136, 0},
      {16, 20, 156, 0}, {16, 20, 176, 0}, {19, 20, 184, 6}, {7, 40, 201, 0}, {7, 60, 201, 0}, {7, 80, 201, 0},
      {7, 100, 201, 0}, {7, 120, 201, 0}, {7, 140, 201, 0}, {7, 160, 201, 0}, {7, 180, 201, 0},
      {19, 200, 184, 2}, {15, 217, 138, 0}, {15, 217, 158, 0}, {15, 217, 172, 0}, {6, 184, 118, 0},
      {6, 164, 118, 0}, {6, 144, 118, 0}, {6, 46, 101, 0}, {6, 124, 118, 0}, {6, 116, 118, 0},
      {19, 63, 99, 0}, {6, 23, 118, 0}, {6, 43, 118, 0}, {6, 46, 118, 0}}};
    graphics.setClip(0, 0, 240, 320);
    drawIndexedGrid(images, frames[0], 1, 1, sprites);
    graphics.setColor(this.textColor);
    // Two sprite indices per item: icon and overlay (-1 means no overlay)
    int[] itemSprites = {
      51, -1, 41, -1, 48, -1, 50, -1, 49, -1, 46, -1, 47, -1, 45, -1, 44, -1, 43, -1, 30, 25, 31, 25, 27, 25, 29, 25, 28, 25, 30, 24, 31, 24, 27, 24, 29, 24, 28, 24, 30, 23, 31, 23, 27, 23, 29, 23, 28, 23, 32, 23, 32, 23, 32, 23,
      32, 23, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 41, -1, 41, -1, 41, -1, 41, -1, 0, 0, 0, 0
    };
    int marker = -1;
    int left = 30;
    int top = 135;
    int counter = 0;
    int[] cursorSprites = {42, 52};

    for (int row = 0; row < visibleRows; ++row) {
      // Same wrap as the other lists; with scroll 0, the cursor entry is row 0.
      int index = Math.abs((row - scroll + cursor[2] + itemOrder.length) % itemOrder.length);

      for (int pass = 0; pass < 2; pass += 2) {
        // Known item: icon at x 32 and, when the second entry is not negative, its overlay on top.
        // Item id 10 reads rows 30 and 25.
        if (discovered[itemOrder[index]] > 0) {
          Image image = images[sprites[itemSprites[itemOrder[index] * 2]][0]][0][0];
          short srcX = sprites[itemSprites[itemOrder[index] * 2]][1];
          short srcY = sprites[itemSprites[itemOrder[index] * 2]][2];
          short srcW = sprites[itemSprites[itemOrder[index] * 2]][3];
          short srcH = sprites[itemSprites[itemOrder[index] * 2]][4];
          int y = top + row * this.lineHeight;
          SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, left + 2, y, 20, 0, graphics);
          if (itemSprites[itemOrder[index] * 2 + 1] >= 0) {
            Image overlay = images[sprites[itemSprites[itemOrder[index] * 2 + 1]][0]][0][0];
            short overlayX = sprites[itemSprites[itemOrder[index] * 2 + 1]][1];
            short overlayY = sprites[itemSprites[itemOrder[index] * 2 + 1]][2];
            short overlayW = sprites[itemSprites[itemOrder[index] * 2 + 1]][3];
            short overlayH = sprites[itemSprites[itemOrder[index] * 2 + 1]][4];
            int overlayTop = top + row * this.lineHeight;
            SpriteDrawer.drawRegion(overlay, overlayX, overlayY, overlayW, overlayH, left + 2, overlayTop, 20, 0, graphics);
          }
        } else {
          Image image = images[sprites[52][0]][0][0];
          short srcX = sprites[52][1];
          short srcY = sprites[52][2];
          short srcW = sprites[52][3];
          short srcH = sprites[52][4];
          int y = top + row * this.lineHeight;
          SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, left + 2, y, 20, 0, graphics);
        }
      }

      // The count is drawn even for an unknown item; only the name turns into ???.
      graphics.drawString("x " + counts[itemOrder[index]], left + 39, top + row * this.lineHeight, 20);
      if (discovered[itemOrder[index]] > 0) {
        graphics.drawString(itemNames[itemOrder[index]], left + 80 - 15, top + row * this.lineHeight, 20);
      } else {
        graphics.drawString("???", left + 80 - 15, top + row * this.lineHeight, 20);
      }

      int descLeft = 20;
      int descTop = 150;
      // descTop + 75 is y 225, where the description lines start for the item under the cursor.
      if (index == cursor[2]) {
        Image image = images[sprites[cursorSprites[this.choices[4] / 2]][0]][0][0];
        short srcX = sprites[cursorSprites[this.choices[4] / 2]][1];
        short srcY = sprites[cursorSprites[this.choices[4] / 2]][2];
        short srcW = sprites[cursorSprites[this.choices[4] / 2]][3];
        short srcH = sprites[cursorSprites[this.choices[4] / 2]][4];
        int y = top + row * this.lineHeight;
        SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, left + 2, y, 20, 0, graphics);
        if (discovered[itemOrder[index]] > 0) {
          for (int line = 1; line < textTable[1][3][itemOrder[index]].length; ++line) {
            String text = textTable[1][3][itemOrder[index]][line];
            int lineTop = descTop + 75 + (line - 1) * this.lineHeight;
            graphics.drawString(text, descLeft + 10, lineTop, 20);
          }
        } else {
          graphics.drawString("???", descLeft + 6, descTop + 75, 20);
        }
      }
    }

    int lastIndex = itemOrder.length - 1;
    // Scroll bar over 0 to itemOrder.length - 1.
    this.drawScrollBar(images, sprites, 190, 129, cursor[2], 65, lastIndex);
    drawTileLine(images, 0, sprites);
  }

	/**
	 * Frame and entry of the creature preview in drawScene. A change of entry resets the frame.
	 */
	byte previewFrame = 0;

	byte previewEntry = 0;

	/**
	 * Title menu: a background tiled from set maxMenu, one button per entry 22 px apart from y
	 * 170, the selected button drawn last and shifted, and the left softkey from set 24.
	 * menuOrder's length is the entry count and menu[2] the selected entry. str holds five labels,
	 * so there can be at most five entries.
	 */
	public void loadAnimationSet(Image[][][][] images, byte[] menuOrder, byte[] menu, int maxMenu, short[][][] frames) {
		int[][][] dat = {{{21,0,0,4},{20,11,2,0},{20,27,2,0},{20,43,2,0},{20,59,2,0},{21,75,0,0}}};
		graphics.setFont(GameData.fonts[0]);
		graphics.setClip(0,0,240,320);
		graphics.setColor(320);
		// The background image comes from the image index in sprite row 15, while the tiled source
		// rectangle is row 18.
		drawImageRow(images[maxMenu][frames[maxMenu][15][0]][0][0],18, frames[maxMenu], 0,0, 240,320);
		String[] str = {"Игра","Настройки","Помощь","Авторы","Выход"};
		int yy = 170;
		int xx = 140;
		// Unselected buttons sit at x 156, with labels centred at x 198. The selected one is
		// skipped here and drawn later at x 140, 2 px lower, so it appears shifted left and on
		// top.
		for ( int i = 0 ; i < menuOrder.length ; i ++ ) {
			if ( i != menu[2] ) {
				drawIndexedGrid(images[maxMenu],dat[0], xx+16, yy+i*22, frames[maxMenu]);
				graphics.setColor(textColor);
				graphics.drawString(str[i], xx+48+10, yy+i*22+3, Graphics.TOP|Graphics.HCENTER);
			}
		}

		// the selected entry is drawn last, shifted to the left
		drawIndexedGrid(images[maxMenu],dat[0], xx+16-16, yy+(menu[2])*22+2, frames[maxMenu]);
		graphics.setColor(textColor);
		graphics.drawString(str[menu[2]], xx-16+48+10,  yy+(menu[2])*22+5, Graphics.TOP|Graphics.HCENTER);

		drawTileLine(images[24], 1, frames[24]);

	}

	/**
	 * Draws the continue hint centred at (i, j) in textColor; the clip and background are left as
	 * they are.
	 */
	public void shiftView(int i, int j) {
		graphics.setFont(GameData.fonts[0]);

		graphics.setColor(textColor);
		graphics.drawString("0 - продолжить", i, j, Graphics.TOP|Graphics.HCENTER);
	}

	/**
	 * Pause menu: a tiled background for the current area, buttons 38 px apart from y 140, and
	 * both softkeys. The selected button is drawn last, 16 px left and 4 px lower. str holds four
	 * labels, so menuOrder can have at most four entries.
	 */
	public void drawTileRows(Image[][][] images, byte[] menuOrder, byte[] menu, short[][] frames) {

		graphics.setFont(GameData.fonts[0]);

		graphics.setClip(0,0,240,320);

		int[][][] dat = {{{5,83,0,4},{2,20,0,0},{2,40,0,0},{2,60,0,0},{1,20,19,0},{0,0,18,0},{1,40,19,0},{1,60,19,0},{1,74,19,0},{5,0,0,0},{0,83,18,4},{2,80,0,0}}};

		// 25 rows placed 16 px apart reach y 384, past the 320-pixel screen. Each row has two
		// tiles, at x 0 and x 120.
		for ( int i = 0 ; i < 25 ; i ++ ) {
			// Rows 54..57 of frames give a background per areaIndex 0..3. Any other index falls
			// back to row 54.
			if ( gameState.areaIndex < 4 ) {
				SpriteDrawer.drawRegion(images[frames[gameState.areaIndex+54][0]][0][0],frames[gameState.areaIndex+54][1], frames[gameState.areaIndex+54][2], frames[gameState.areaIndex+54][3], frames[gameState.areaIndex+54][4], 0, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
				SpriteDrawer.drawRegion(images[frames[gameState.areaIndex+54][0]][0][0],frames[gameState.areaIndex+54][1], frames[gameState.areaIndex+54][2], frames[gameState.areaIndex+54][3], frames[gameState.areaIndex+54][4], 120, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
			} else {
				SpriteDrawer.drawRegion(images[frames[54][0]][0][0],frames[54][1], frames[54][2], frames[54][3], frames[54][4], 0, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
				SpriteDrawer.drawRegion(images[frames[54][0]][0][0],frames[54][1], frames[54][2], frames[54][3], frames[54][4], 120, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
			}
		}

		final String str[] = {"Назад","Опции","Помощь","Меню"};
		int x = 140;
		int y = 150;
		for ( int i = 0 ; i < menuOrder.length ; i ++ ) {
			if ( i != menu[2] ) {
				drawIndexedGrid(images, dat[0], x, y-10+i*38, frames);
				graphics.setColor(textColor);
				graphics.drawString(str[i],x+52,y-10+8+i*38, Graphics.TOP|Graphics.HCENTER);
			}
		}
		drawIndexedGrid(images, dat[0], x-16, y-10+4+(menu[2])*38, frames);
		graphics.setColor(textColor);
		graphics.drawString(str[menu[2]],x-16+52,y-10+12+(menu[2])*38, Graphics.TOP|Graphics.HCENTER);

		drawTileLine(images, 0, frames);

	}

	/**
	 * Bestiary page for entry menu[0]: the frame and an animated preview. A defeated entry then
	 * shows its name, experience, description and item list, plus a record time for entries 14 and
	 * up; otherwise it shows ???. Scroll bar and softkeys follow.
	 */
	public void drawScene(Image[][][] images, byte[] menuOrder, byte[] menu, int ang, int menuScroll, byte[] cStats, Image[][][][] images1, short[][][] frames1, short[][][][] frames2, short frames3[][][][], short[][][] frames4, int offsetX, int offsetY) {
		graphics.setFont(GameData.fonts[0]);
		int[][][] dat = {{{19,20,101,0},{6,40,101,0},{6,84,101,0},{6,171,102,0},{6,107,99,0},{6,127,99,0},{6,151,102,0},{19,200,118,4},{13,191,102,0},{16,20,116,0},{16,20,136,0},{16,20,156,0},{16,20,176,0},{19,20,184,6},{7,40,201,0},{7,60,201,0},{7,80,201,0},{7,100,201,0},{7,120,201,0},{7,140,201,0},{7,160,201,0},{7,180,201,0},{19,200,184,2},{15,217,138,0},{15,217,158,0},{15,217,172,0},{6,184,118,0},{6,164,118,0},{6,147,118,0},{6,87,118,0},{6,71,118,0},{6,23,118,0},{13,61,101,0},{6,43,118,0},{6,59,118,0},{19,104,99,0},{14,147,99,0},{6,64,101,0},{6,41,101,0}}};
		graphics.setClip(0,0,240,320);
		drawIndexedGrid(images,dat[0], 1,1, frames1[24]);
		graphics.setClip(0,0,240,320);
		// Animation row per entry, indexed by entry minus 5.
		byte[] animTable = {0,1,0,0,0,1,0,1,0,0,0,4,0,0};
		// restart the preview animation when another entry is selected
		if ( previewEntry != menu[0] ) {
			previewEntry = menu[0];
			previewFrame  = 0;
			animTick    = 0;
		}
		animTick++;
		// Column 0 of the current animation row is how many calls the frame stays on screen. The
		// tick wraps to 0 once it goes past that count, and only then does the frame advance.
		if ( animTick > frames3[previewEntry][animTable[previewEntry-5]][previewFrame][0] ) {
			animTick = 0;
		}
		if ( animTick == 0 ) {
			previewFrame++;
			// The frame wraps after index length - 2, so a row of 5 frames plays frames 0 to 3.
			if ( previewFrame > frames3[previewEntry][animTable[previewEntry-5]].length-2 ) {
				previewFrame = 0;
			}
		}
		String[] names = {"Зомби","Лет. Мышь","Лет. Обезьяна","Книга","Скелет","Амфибия","Арфа","Доспехи", "Ведьма", "Смерть", "Лидер Лет. Обезьян","Суккуб","Рыба","Граф"};
		// Per-entry offsets added to the preview's y argument below; for example, -31 for entry
		// 12.
		int xOff[] = {-16,-16,-16,-16,-16,-16,-16,-31,-16,-8,-16,-16,-28,-28};
		graphics.setColor(textColor);
		graphics.setClip(22,103, 33, 43);
		int tX = 80;
		int tY = 131;
		// All per-entry tables (enemyDefeated, names, xOff, animTable, textTable) start at entry 5.
		// menu[0] must therefore be in 5..18, or the index goes below zero or past the 14 entries.
		if ( gameState.enemyDefeated[menu[0]-5] > 0 ) {
			// The preview goes to drawSceneLayer at x 53 and y 137 plus the entry's offset, with
			// transform 1. drawSceneLayer sets its own clip, replacing the one set above.
			drawSceneLayer(menu[0], animTable[menu[0]-5], previewFrame,1,   53,137+xOff[menu[0]-5],   images1[menu[0]], frames1, frames2, frames3, frames4, 0,0);
			graphics.setClip(0,0,240,320);
			graphics.drawString(names[menu[0]-5], tX,tY,Graphics.TOP|Graphics.LEFT);
			// Entries below 14 show their experience value. Entry 14 and above show fixed text and
			// a record time read from flags[107 + menu[0] - 14].
			if ( menu[0] < 14 ) {
				graphics.drawString("Опыт:"+GameData.experienceTable[menu[0]], tX, tY+lineHeight, Graphics.TOP|Graphics.LEFT);
			} else {
				graphics.drawString("Опыт: Много", tX, tY+lineHeight, Graphics.TOP|Graphics.LEFT);
			}
			// First line of the entry's description, from textTable[1][4].
			graphics.drawString(textTable[1][4][menu[0]-5][0], tX,tY+lineHeight*2,Graphics.TOP|Graphics.LEFT);
			int ii = 0;
			int jj = 0;
			// itemCosts holds pairs per entry; only the first value of each pair is printed, as an
			// item name. Names go two per row, 100 px apart, starting at (25, 225).
			for ( int i = 0 ; i < itemCosts[menu[0]].length ; i += 2 ) {
				graphics.drawString(itemNames[itemCosts[menu[0]][i]],25+(0+100*(ii)),225+jj*(lineHeight),Graphics.TOP|Graphics.LEFT);
				ii++;
				if ( ii > 1 ) {
					ii = 0;
					jj++;
				} 
			}
			if ( menu[0] >= 14 ) {
				// stored as ticks of 80 ms, converted to seconds
				int t = (((gameState.flags[107+menu[0]-14]*80)/1000));
				// Split into hours, minutes and seconds: 3725 s gives 1 h 2 m 5 s. A total of zero
				// shows a fixed text instead of the time.
				int h = ((t)/3600);
				int m = ((t - h*3600)/60);
				int s = ((t - h*3600 - m*60));
				if ( gameState.flags[106] > 0 ) {
					graphics.drawString("Рекорд: ", 25,225+lineHeight, Graphics.TOP|Graphics.LEFT);
					if ( h == 0 && m == 0 && s == 0 ) {
						graphics.drawString("Нет", 30,225+lineHeight*2, Graphics.TOP|Graphics.LEFT);
					} else {
						graphics.drawString(""+h+" ч. "+m+" м. "+s+" с. ", 30,225+lineHeight*2, Graphics.TOP|Graphics.LEFT);
					}
				}
			}
		} else {
			graphics.setClip(0,0,240,320);
			graphics.drawString("???", tX,tY,Graphics.TOP|Graphics.LEFT);
			graphics.drawString("EXP: ???", tX, tY+lineHeight, Graphics.TOP|Graphics.LEFT);
			graphics.drawString("Нет информации", 25,225,Graphics.TOP|Graphics.LEFT);
		}
		graphics.setClip(0,0,240,320);
		drawScrollBar(images, frames1[24], 190, 129, menu[2], 65, menuOrder.length-1);
		drawTileLine(images, 0, frames1[24]);

	}

	/**
	 * Draws one frame of a multi-part animation for character ch. frames3[ch][anim][frame][1]
	 * picks the frame, frames2 lists its parts, and frames1 gives each part's image and source.
	 * Game y grows upward, so the screen y is 260 minus the relative y, plus 43 for the top strip.
	 */
	public void drawSceneLayer(int ch, int anim, int frame, int trans, int x, int y, Image[][][] images, short[][][] frames1,  short[][][][] frames2, short frames3[][][][], short[][][] frames4, int offsetX, int offsetY) {
		int x1=x-offsetX;
		// A y of 100 with no offset gives y1 = 160, drawn at screen row 203 plus the part's own
		// offset.
		int y1=260-(y-offsetY);
		int curMvs = -1;

		short frameInx = frames3[ch][anim][frame][1];
		int[][] globalRanges = new int[2][3];
		int[] relanim = new int[2];
		int[] relcA = new int[2];

		for ( int i = 0 ; i < frames2[ch][frameInx].length ; i ++ ) {

			short curFrame = frames2[ch][frameInx][i][0];

			// Offset, size, ranges and the range frame of each part come from gameState helpers;
			// the range frame is passed to drawFrame.
			int[] off = gameState.getPartOffset(frames1,frames2,ch, frameInx, i);
			int[] sz  = gameState.getPartSize(frames1,frames2,ch,frameInx, i);
			int[][] rangesCA = gameState.getPartRanges(frames2,ch,frameInx, i);
			int localFrameInx = gameState.getRangeFrame(rangesCA);

			// mirrored parts are placed on the other side of the origin
			if ( trans == 2 ) {
				// An offset of 4 with width 10 becomes -14, so the part ends where it began, on
				// the other side.
				off[0] = 0-(off[0]+sz[0]);
			}

			// Each part is clipped to the play area, rows 43 to 302, and then to its own
			// rectangle.
			graphics.setClip(0, 43, 240, 260);
			graphics.clipRect(x1+off[0], y1+off[1]+43, sz[0], sz[1]); 
			SpriteDrawer.drawFrame(images[frames1[ch][curFrame][0]][0],x1+off[0], y1+off[1]+43,frames1[ch][curFrame][1], frames1[ch][curFrame][2],frames1[ch][curFrame][3],frames1[ch][curFrame][4],trans,Graphics.TOP|Graphics.LEFT,graphics,localFrameInx);

		}

	}

	/**
	 * Only phase 3 draws. It fills, in the current colour, a band starting at y 363 +
	 * attrPal[0][1] with height -attrPal[0][1]. With -100 that is rows 263 to 362, cut by the clip
	 * to 263 to 319.
	 */
	public void drawPalette(short[] pallete, Image[] xBuff8, Image[] xBufGBA, boolean saveCorners, int phase, short[][] attrPal) {
		graphics.setClip(0, 0, 240, 320);
		switch ( phase ) {
		case 0:case 1:case 2:break;
		case 3:graphics.fillRect(0,320+attrPal[0][1]+43, 240,-attrPal[0][1]);break;
		}
	}

  /**
   * Draws an actor's current animation frame part by part and, when its counters allow, a number
   * above it. The kind is maxHealth with bit 7 cleared; kinds 5 to 18 are skipped when not
   * solid[2] or not visible. Kinds up to 4 are read as LevelData and kinds 5 to 18 as GameScreen,
   * so the actor must have the matching class.
   */
  public void drawMapFrame(Actor ac, Image[][][][] anim_images, short[][][] anim_src, short[][][][] anim_deltas, short[][][][] anim_decodes, short[][][] anim_trans, short[][][] anim_translate, int x2, int y2, int clip_x, int clip_y, int clip_w, int clip_h)
  {
    int x = 0;
    int y = 0;
    if (((ac.maxHealth & 0xFFFFFF7F) >= 5) && ((ac.maxHealth & 0xFFFFFF7F) < 19) && 
      ((!((GameScreen)ac).solid[2]) || (!((GameScreen)ac).visible))) {
      return;
    }
    int[] hitInfo = null;
    short[] timers = null;
    // maxHealth 0x85 gives kind 5.
    int level = ac.maxHealth & 0xFFFFFF7F;
    int scrool = ac.frame;
    int dir = -1;
    x = ac.x - x2 + x;
    // Positions are relative to the view origin (x2, y2), and y is flipped so game y grows upward.
    y = 260 - (ac.y - y2) + y;
    if (level <= 4) {
      hitInfo = ((LevelData)ac).buffer;
      timers = ((LevelData)ac).tileHeights;
    } else if (level < 19) {
      hitInfo = ((GameScreen)ac).scores;
      timers = ((GameScreen)ac).timers;
    }

    // ac.hitbox[0] selects the animation row and ac.frame the frame within it. Column 1 of that
    // entry is the frame index into anim_deltas.
    int frameLength = anim_decodes[level][ac.hitbox[0]][scrool][1];
    int images_count = anim_deltas[level][frameLength].length;
    int[][] hit_box = new int[2][3];
    int[] h_box = new int[2];
    int[] tmp_box = new int[2];
    for (int i = 0; i < images_count; ++i) {
      int imageN = anim_deltas[level][frameLength][i][0];

      int[] ret = gameState.getPartOffset(anim_src, anim_deltas, level, frameLength, i);
      int[] size = gameState.getPartSize(anim_src, anim_deltas, level, frameLength, i);
      int[][] hitbox = gameState.getPartRanges(anim_deltas, level, frameLength, i);

      // Layer 2 mirrors the part offsets the same way drawSceneLayer does for transform 2, and
      // ac.layer is passed on as the transform.
      boolean flip = ac.layer == 2;
      if (flip) {
        ret[0] = (0 - (ret[0] + size[0]));
      }
      int align = gameState.getRangeFrame(hitbox);

      // Each part is cut to the caller's clip and then to its own rectangle.
      graphics.setClip(clip_x + 0, clip_y + 0, clip_w, clip_h);
      graphics.clipRect(x + ret[0] + 0, y + ret[1] + 43, size[0], size[1]);
      SpriteDrawer.drawFrame(anim_images[level][anim_src[level][imageN][0]][0], x + ret[0] + 0, y + ret[1] + 43, anim_src[level][imageN][1], anim_src[level][imageN][2], anim_src[level][imageN][3], anim_src[level][imageN][4], ac.layer, 4 | 0x10, graphics, align);
    }
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(16711680);
    // The number is drawn only for levels up to 18, where timers is assigned, and only while
    // hotspots[1] is below hotspots[0].
    if ((timers != null) && (ac.hotspots[1] < ac.hotspots[0])) {
      // hitInfo[3] is drawn with digit sprites from set 25, 8 px left of hotspots[2]. Its y comes
      // from hotspots[3] plus twice hotspots[1], flipped like the actor.
      int value = hitInfo[3];
      x = ac.hotspots[2] - 8 - x2 + 0;
      y = 260 - (ac.hotspots[3] + ac.hotspots[1] * 2 - y2) + 43;
      drawNumber(value, anim_images[25][0][0][0], x, y, 4 | 0x10, anim_src[25]);
    }
  }

  /**
   * Draws a grid of 20-pixel map cells from buffer[column][row] into the rectangle (0, 43, w, h).
   * width and height are the view's pixel offsets into the map. Rows grow upward, so cell row j is
   * bottom-anchored at 43 + h - (j * 20 - height).
   */
  public void paintSprites(short[][] buffer, Image[] inImages, int width, int height, short[][] cellTable, Graphics g, int w, int h)
  {
    // A null g falls back to the shared context. The clip is set before the empty-buffer checks,
    // so it changes even when nothing is drawn.
    Graphics gg = g == null ? graphics : g;
    gg.setClip(0, 43, w, h);
    int Ls = width / 20;
    int Ds = height / 20;
    // Visible columns and rows, rounded up: w = 240 gives 12 columns and h = 250 gives 13 rows.
    int Ws = w / 20 + (w % 20 == 0 ? 0 : 1);
    int Hs = h / 20 + (h % 20 == 0 ? 0 : 1);
    if (buffer.length < 1) {
      return;
    }
    if (buffer[0].length <= 0) {
      return;
    }
    int id = -1;
    // Starts one column early when possible, and adds a column and a row when the offset is not a
    // multiple of 20, so cells cut by the view edges are still drawn. For width 50, columns 1 to
    // 14 are visited; cells outside the buffer are skipped.
    for (int i = Ls > 0 ? Ls - 1 : Ls; i < Ls + Ws + (width % 20 == 0 ? 0 : 1); ++i) {
      for (int j = Ds; j < Ds + Hs + (height % 20 == 0 ? 0 : 1); ++j)
      {
        if ((i < 0) || (i >= buffer.length) || (j < 0) || (j >= buffer[0].length))
        {
          continue;
        }

        // A cell packs the tile id in the high bits and a 0 to 7 transform in the low 3 bits.
        // Cells with ids outside cellTable are skipped.
        id = buffer[i][j] >> 3;

        if ((id < 0) || (id >= cellTable.length)) {
          continue;
        }

        // A cell value of 0x0A3 gives tile id 20 with transform 3.
        SpriteDrawer.drawRegion(inImages[cellTable[id][0]], cellTable[id][1], cellTable[id][2], cellTable[id][3], cellTable[id][4], 0 + i * 20 - width, 43 + (h - (j * 20 - height)), 4 | 0x20, buffer[i][j] & 0x7, gg);
      }
    }
  }

  /**
   * Draws free-placed tiles from buffer, three shorts each: x in cells, y in cells, and a packed
   * id with the transform in the low 3 bits. Negative packed values are skipped. Tiles wholly
   * outside the view, whose offsets are width and height, are culled before drawing.
   */
  public void paintSpriteArray(short[] buffer, Image[] inImages, int width, int height, short[][] cellTable, Graphics g, int w, int h)
  {
    Graphics gg = g == null ? graphics : g;
    int Ws = width / 20;
    int Ds = height / 20;
    gg.setClip(0, 43, w, h);
    for (int i = 0; i < buffer.length; i += 3) {
      if (buffer[(i + 2)] < 0) {
        continue;
      }

      int id = buffer[(i + 2)] >> 3;

      // On frames where animFrames[0] equals the limit, tile id 56 becomes 57 and 57 becomes 56,
      // keeping the transform bits. The new value is written back into buffer, so the swap
      // persists and alternates on each such frame.
      if ((animFrames[0] == animFrames[1]) && (id == 7 * 8))
        buffer[(i + 2)] = (short)(buffer[(i + 2)] & 0x7 | ++id << 3);
      else if ((animFrames[0] == animFrames[1]) && (id == 7 * 8 + 1))
        buffer[(i + 2)] = (short)(buffer[(i + 2)] & 0x7 | --id << 3);
      // Culling is done in cells. With width 100, Ws is 5, so a one-cell-wide tile at x 3 (3 + 1 <
      // 5) is skipped, as is one starting beyond 5 + w / 20.
      if (buffer[i] + cellTable[id][3] / 20 < Ws)
      {
        continue;
      }
      if (buffer[i] > Ws + w / 20) {
        continue;
      }
      // Vertical culling keeps one extra row below the view and one above it.
      if (buffer[(i + 1)] + cellTable[id][4] / 20 < Ds - 1)
      {
        continue;
      }
      if (buffer[(i + 1)] > Ds + h / 20 + 1)
      {
        continue;
      }

      SpriteDrawer.drawRegion(inImages[cellTable[id][0]], cellTable[id][1], cellTable[id][2], cellTable[id][3], cellTable[id][4], 0 + buffer[i] * 20 - width, 43 + (h - (buffer[(i + 1)] * 20 - height)), 4 | 0x20, buffer[(i + 2)] & 0x7, gg);
    }
  }

  public void drawImageAt(Image img, int type, int x, int y, int stateTime, int state, int texture_props) {
  }
  /**
   * Draws animated columns: for each entry of columns whose [3] equals 1, it draws the fixed
   * pieces from _old and then one of two alternating _new frames. columns[i][0] and [1] are the
   * pixel position, [2] the type, and phase chooses the table. Positions are flipped like other
   * world drawing, so a y offset of -4 tiles places a piece 80 pixels lower on screen.
   */
  public void drawColumns(int[][] columns, Image[] inImages, int phase, int x, int y, short[][] cellTable) {
    byte[][][] _new = { { { 77, 0, 0, 78, -1, -1 }, { 101, 0, 1, 103, 0, 0 } }, { { 29, 0, 0, 31, 0, 0 }, { 29, 0, 0, 31, 0, 0 } }, { new byte[0], { 77, 0, 0, 49, 0, 0 } }, { { 68, 0, 0, 69, 0, 0 } }, new byte[0][] };

    byte[][][][] _old = { { { { 78, -1, -1 } }, { { 103, 0, 0 } } }, { {  { 32, 0, -4 } }, { { 33, 0, -1 } } }, { {  { 54, 0, 0 } }, new byte[0][] }, { new byte[0][] } };

    graphics.setClip(0, 0, 240, 320);
    // two-frame animation, switching every second call
    frameTimer -= 1;
    if (frameTimer <= 0) {
      frameTimer = 2;
      ++animFrame;
      if (animFrame >= 2) animFrame = 0;
    }

    for (int i = 0; i < columns.length; ++i) {
      if (columns[i][3] != 1) continue;
      // Each _old entry is a cellTable index, an x offset in tiles and a y offset in tiles. The outer
      // index is phase, then columns[i][2].
      for (int j = 0; j < _old[phase][columns[i][2]].length; ++j)
      {
        SpriteDrawer.drawRegion(inImages[cellTable[_old[phase][columns[i][2]][j][0]][0]], cellTable[_old[phase][columns[i][2]][j][0]][1], cellTable[_old[phase][columns[i][2]][j][0]][2], cellTable[_old[phase][columns[i][2]][j][0]][3], cellTable[_old[phase][columns[i][2]][j][0]][4], 0 + columns[i][0] + _old[phase][columns[i][2]][j][1] * 20 - x, 43 + (260 - (columns[i][1] + _old[phase][columns[i][2]][j][2] * 20 - y)), 4 | 0x20, 0, graphics);
      }

      // Types with an empty _new row have no animated piece.
      if (_new[phase][columns[i][2]].length <= 0) continue;
      // A _new row holds two 3-byte frames, and animFrame * 3 picks the frame's cellTable index and
      // offsets.
      SpriteDrawer.drawRegion(inImages[cellTable[_new[phase][columns[i][2]][(animFrame * 3)]][0]], cellTable[_new[phase][columns[i][2]][(animFrame * 3)]][1], cellTable[_new[phase][columns[i][2]][(animFrame * 3)]][2], cellTable[_new[phase][columns[i][2]][(animFrame * 3)]][3], cellTable[_new[phase][columns[i][2]][(animFrame * 3)]][4], 0 + columns[i][0] + _new[phase][columns[i][2]][(animFrame * 3 + 1)] * 20 - x, 43 + (260 - (columns[i][1] + _new[phase][columns[i][2]][(animFrame * 3 + 2)] * 20 - y)), 4 | 0x20, 0, graphics);
    }
  }

  /**
   * Draws sprite row index of frames at (x, y), TOP|LEFT, with no transform.
   */
  public void drawSprite(Image[][][] inImages, int index, int x, int y, short[][] frames)
  {
    SpriteDrawer.drawRegion(inImages[frames[index][0]][0][0], frames[index][1], frames[index][2], frames[index][3], frames[index][4], x, y, 4 | 0x10, 0, graphics);
  }

  /**
   * Text box with a filled background and lines along its top and bottom edges. Layout 0 puts the
   * top at y and layout 1 centres the box on y; both size the height as lineCount * lineHeight,
   * and any other layout uses height. When showText is 1, up to maxLines lines from firstLine are
   * printed 16 px apart. All y values get 43 added.
   */
  public void drawTextBox(Image[][][] inImages, String[] lines, int firstLine, int maxLines, int backColor, int lineColor, int fontColor, int layout, int lineHeight, int lineCount, int x, int y, int width, int height, int showText, int scroll, int cursor, int anchor, short[][] frames)
  {
    graphics.setFont(fonts[0]);
    int boxX = 0;
    int boxY = 0;
    int fullWidth = width;
    int boxH = height;
    int offsetX = 0;
    int offsetY = 0;
    int boxW = width;
    switch (layout) {
      case 0:
        boxX = x;
        boxY = y;
        boxH = lineCount * lineHeight;
        break;
      case 1:
        boxX = x;
        // lineCount 3 and lineHeight 16 give a 48-pixel box; with layout 1 and y 100 its top is
        // 76.
        boxY = y - (lineCount * lineHeight >> 1);
        boxH = lineCount * lineHeight;
        break;
      default:
        break;
    }
    int textX = boxX + 4;
    int textY = boxY + 4;
    // Anchor bit 1 is HCENTER, so the text x moves to the box centre.
    if ((anchor & 1) == 1) {
      textX = boxX + (width >> 1);
    }
    // Bit 2 is VCENTER, which drawString does not accept. The text y moves to the box middle
    // instead, and the anchor becomes TOP.
    if ((anchor & 2) == 2) {
      textY = boxY + (height >> 1);
      anchor = anchor & ~2 | 16;
    }
    // The clip covers only the box, so long lines are cut at its edges.
    graphics.setClip(boxX + 0, boxY + 43, boxW, boxH);
    graphics.setColor(backColor);
    // The fill stops one row short, leaving the bottom row to the edge line drawn next.
    graphics.fillRect(boxX + 0, boxY + 43, boxW, boxH - 1);
    graphics.setColor(textColor);
    graphics.drawLine(boxX + 0, boxY + 43, boxX + boxW + 0, boxY + 43);
    graphics.drawLine(boxX + 0, boxY + boxH - 1 + 43, boxX + boxW + 0, boxY + boxH - 1 + 43);
    if (showText == 1) {
      graphics.setColor(fontColor);
      int shown = 0;
      for (int i = firstLine; i < lines.length && shown < maxLines; i++, shown++) {
        graphics.drawString(lines[i], textX + 0, textY + shown * 16 + 43, anchor);
      }
    }
  }

  public void setClipArea(int x, int y, int w, int h)
  {
    graphics.setClip(x, y, w, h);
  }

  public void drawText(String text, int x, int y, int anchor, Font font, int color, int clipX, int clipY, int clipW, int clipH)
  {
    graphics.setFont(font);
    graphics.setClip(clipX, clipY, clipW, clipH);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  /**
   * Draws centred lines from y top, lineHeight apart. Lines whose y is 0 or less are skipped, so
   * text scrolled upward disappears. With top -30 and lineHeight 16, the first line drawn is index
   * 2 at y 2.
   */
  public void drawCenteredLines(String[] lines, int top, int lineHeight)
  {
    graphics.setFont(fonts[0]);
    // clipRect intersects with the current clip rather than replacing it.
    graphics.clipRect(0, 0, 240, 320);
    graphics.setColor(textColor);
    for (int i = 0; i < lines.length; i++) {
      if (top + i * lineHeight > 0) {
        graphics.drawString(lines[i], 120, top + i * lineHeight, 1 | 0x10);
      }
    }
  }

  /**
   * Key presses and releases go to gameState unchanged.
   */
  public void keyPressed(int keyCode)
  {
    gameState.pressKey(keyCode);
  }

  /**
   * Time panel: a small box at (56, 95), a label chosen by mode, and the duration converted from
   * 80-ms ticks.
   */
  public void drawTileAt(Image[][][] inImages, int ticks, int y, short[][] cellTable, short mode)
  {
    int[][][] _frame = { { { 19, 12, 17, 0 }, { 14, 133, 15, 0 }, { 6, 28, 17, 0 }, { 6, 142, 31, 0 }, { 6, 44, 17, 0 }, { 6, 53, 17, 0 }, { 6, 44, 31, 0 }, { 6, 51, 31, 0 }, { 6, 28, 31, 0 }, { 19, 149, 31, 4 }, { 6, 117, 15, 0 }, { 6, 101, 15, 0 }, { 6, 85, 15, 0 }, { 16, 12, 47, 0 }, { 16, 12, 63, 0 }, { 16, 12, 79, 0 }, { 16, 12, 95, 0 }, { 16, 12, 111, 0 }, { 16, 12, 127, 0 }, { 16, 12, 143, 0 }, { 16, 12, 159, 0 }, { 19, 12, 174, 6 }, { 19, 149, 174, 2 }, { 7, 28, 187, 0 }, { 7, 44, 187, 0 }, { 7, 60, 187, 0 }, { 7, 76, 187, 0 }, { 7, 92, 187, 0 }, { 7, 108, 187, 0 }, { 7, 124, 187, 0 }, { 7, 139, 187, 0 }, { 15, 162, 47, 0 }, { 15, 162, 63, 0 }, { 15, 162, 79, 0 }, { 15, 162, 95, 0 }, { 15, 162, 111, 0 }, { 15, 162, 127, 0 }, { 15, 162, 143, 0 }, { 15, 162, 159, 0 }, { 19, 12, 31, 0 }, { 12, 67, 25, 0 }, { 19, 69, 15, 0 } }, { { 5, 0, 0, 0 }, { 5, 96, 0, 4 }, { 2, 16, 0, 0 }, { 2, 32, 0, 0 }, { 2, 48, 0, 0 }, { 2, 64, 0, 0 }, { 2, 80, 0, 0 }, { 1, 16, 32, 0 }, { 0, 0, 32, 0 }, { 1, 32, 32, 0 }, { 1, 48, 32, 0 }, { 1, 64, 32, 0 }, { 1, 80, 32, 0 }, { 0, 96, 32, 4 }, { 4, 0, 16, 0 }, { 4, 96, 16, 4 }, { 3, 16, 16, 0 }, { 3, 32, 16, 0 }, { 3, 48, 16, 0 }, { 3, 64, 16, 0 }, { 3, 80, 16, 0 } } };

    graphics.setFont(fonts[0]);
    graphics.setClip(0, 0, 240, 320);
    // ticks of 80 ms converted to seconds
    int secs = ticks * 80 / 1000;
    // 45000 ticks are 3600000 ms, or 3600 s, shown as 1 h 0 m 0 s.
    int hh = secs / 60 / 60;
    int mm = (secs - hh * 3600) / 60;
    int ss = secs - hh * 3600 - mm * 60;
    drawIndexedGrid(inImages, _frame[1], 56, 95, cellTable);
    // mode 1 adds the record label and 3 adds the time label. Any other value shows only the
    // duration.
    if (mode == 1) {
      graphics.drawString("Новый рекорд!", 72, 100, 4 | 0x10);
    }
    else if (mode == 3) {
      graphics.drawString("Время: ", 72, 100, 4 | 0x10);
    }
    graphics.drawString(hh + " ч. " + mm + " м. " + ss + " с. ", 72, 116, 4 | 0x10);
  }

  /**
   * Show and hide notifications are passed to gameState.
   */
  public void showNotify()
  {
    gameState.onShow();
  }

  public void hideNotify()
  {
    gameState.onHide();
  }

  public void keyReleased(int keyCode)
  {
    gameState.releaseKey(keyCode);
  }

  /**
   * Shows image 1 on black or image 2 on white, centred on the screen. A missing choice falls back
   * to the other image. With both missing, or a choice other than 1 or 2, it shows a red message
   * on white instead.
   */
  public void setFrameImages(Image[] images, int numberImage) {
    graphics.setClip(0, 0, 240, 320);

    // Both images missing forces 0. Choice 1 with image 1 missing becomes 2, and choice 2 with
    // image 2 missing becomes 1.
    if ((images[2] == null) && (images[1] == null)) {
      numberImage = 0;
    }
    if ((numberImage == 1) && (images[1] == null)) {
      numberImage = 2;
    }
    if ((numberImage == 2) && (images[2] == null)) {
      numberImage = 1;
    }

    graphics.setColor(numberImage == 1 ? 0 : 16777215);
    graphics.fillRect(0, 0, 240, 320);
    if ((numberImage != 2) && (numberImage != 1))
    {
      graphics.setColor(16711680);
      graphics.drawString("Нет изображения ", 120, 160, 1 | 0x10);
      return;
    }

    // Anchor 1 | 2 is HCENTER|VCENTER, which drawImage accepts, so the image centre lands at (120,
    // 160).
    graphics.drawImage(images[numberImage], 120, 160, 1 | 0x2);
  }

    //------
    public void drawShortTiles(Image iconImages[][][], short[] units, short[][] adjacency, byte[] visibilityFlags, byte[] unitSizes,
                               int targetX, int targetY,int minX,int minY, short [][] frames)

    {

        //背景着色

        graphics.setFont(fonts[0]);
        // Map screen: a tiled background, arrows where the map extends beyond the view, rooms,
        // passages, the player marker, a legend and the explored percentage. units holds triples
        // of room type, x and y in cells, and unitSizes holds width and height per type. Each cell
        // is 12 px, with x from 88 and y counted up from 128 px above the bottom.
        graphics.setClip(0, 0, 240, 320);

        //平铺背景

        for (int ty = 0; ty < 25; ty++) {

            // Same background as drawTileRows: row 54 + areaIndex for the area, or row 54 for
            // index 4 and up.
            if(gameState.areaIndex < 4)
            {

                Image img = iconImages[frames[gameState.areaIndex+54][0]][0][0];

                short x = frames[gameState.areaIndex+54][1];

                short y = frames[gameState.areaIndex+54][2];

                short w = frames[gameState.areaIndex+54][3];

                short h = frames[gameState.areaIndex+54][4];

                SpriteDrawer.drawRegion(img, x, y, w, h,

                        0, ty*16, 4 | 0x10, 0, GameCanvas.graphics);



                img = iconImages[frames[gameState.areaIndex+54][0]][0][0];

                x = frames[gameState.areaIndex+54][1];

                y = frames[gameState.areaIndex+54][2];

                w = frames[gameState.areaIndex+54][3];

                h = frames[gameState.areaIndex+54][4];

                SpriteDrawer.drawRegion(img, x, y, w, h,

                        120, ty*16, 4 | 0x10, 0, GameCanvas.graphics);

            }else
            {

                Image img = iconImages[frames[54][0]][0][0];

                short x = frames[54][1];

                short y = frames[54][2];

                short w = frames[54][3];

                short h = frames[54][4];

                SpriteDrawer.drawRegion(img, x, y, w, h,

                        0, ty*16, 4 | 0x10, 0, GameCanvas.graphics);



                img = iconImages[frames[54][0]][0][0];

                x = frames[54][1];

                y = frames[54][2];

                w = frames[54][3];

                h = frames[54][4];

                SpriteDrawer.drawRegion(img, x, y, w, h,

                        120, ty*16, 4 | 0x10, 0, GameCanvas.graphics);

            }

        }



        graphics.setColor(textColor);

        int x = 0,y = 0;

        int step = 12;

        int vVisible = 0;

        int mx = 0;

        int my = 0;

        int vx = 0;

        int vy = 0;

        int transFrameN = 0;

        int arrowMargin = 3;

        int arrowMax = 4;

        int ox = 88;

        int oy = 128;
      // Arrows appear at the view limits: left when minX is above 0, right when it is below 32,
      // top when minY is below 21, and bottom when it is above 0. All use sprite row 10 with
      // different transforms.
      if(minX > 0)
        {

            Image img = iconImages[frames[10][0]][0][0];

            short x2 = frames[10][1];

            short y2 = frames[10][2];

            short w2 = frames[10][3];

            short h2 = frames[10][4];

            SpriteDrawer.drawRegion(img, x2, y2, w2, h2,

                    1, 160, 4 | 2, 3, GameCanvas.graphics);



        }

        if(minX < 32)
        {

            Image img = iconImages[frames[10][0]][0][0];

            short x2 = frames[10][1];

            short y2 = frames[10][2];

            short w2 = frames[10][3];

            short h2 = frames[10][4];

            SpriteDrawer.drawRegion(img, x2, y2, w2, h2,

                    239, 160, 8 | 2, 1, GameCanvas.graphics);



        }

        if(minY < 21) {

            Image img = iconImages[frames[10][0]][0][0];

            short x2 = frames[10][1];

            short y2 = frames[10][2];

            short w2 = frames[10][3];

            short h2 = frames[10][4];

            SpriteDrawer.drawRegion(img, x2, y2, w2, h2,

                    120, 1, 1 | 0x10, 0, GameCanvas.graphics);

        }

        if(minY > 0) {

            Image img = iconImages[frames[10][0]][0][0];

            short x2 = frames[10][1];

            short y2 = frames[10][2];

            short w2 = frames[10][3];

            short h2 = frames[10][4];

            SpriteDrawer.drawRegion(img, x2, y2, w2, h2,

                    120, 272, 1 | 0x20, 2, GameCanvas.graphics);

        }



        // Border of the map box. The clip is set just inside it, so rooms outside the box are cut
        // off.
        graphics.drawRect(7, 7, 225, 257);

        graphics.setClip(8, 8, 225 - 1, 257 - 1);

        int currentSize = 0;

        int maxSize = 0;

        // First pass: a white rectangle 2 px larger on every side of each room. The second pass
        // fills the rooms over it, leaving a white rim wherever no room covers it.
        for (int u = 0; u < units.length; u += 3) {

            int ux = units[u + 1];

            int uy = units[u + 2];

            int ux2 = unitSizes[units[u]*2 + 0];

            int uy2 = unitSizes[units[u]*2 + 1];

            graphics.setColor(0xffffff);

            // A room at (minX + 2, minY) with height 1 gets its fill at x 88 + 24 = 112 and top
            // 320 - 128 - 12 = 180; its halo starts 2 px before both.
            graphics.fillRect(ox + (ux  - minX)*step - 2,

                    320 - oy - (uy - minY + uy2)*step - 2, ux2*step + 4,

                    uy2*step + 4);

        }





        int count = 0;

        // Each row is {room, unit to fill orange, unit to fill red}. The two units are marked only
        // while stageId equals the first entry.
        int[][] b = new int[][]

                { { 10, 11, 9 }, { 23, 25, 24 }, { 59, 28, 60 },

                        { 65, 66, 64 }, { 50, 49, 51 }, { 74, 75, 73 },

                        { 90, 91, 88 } };

        // Second pass: fills every room, grey when not visited. Visited rooms are blue or their
        // group colour, and they also get a white outline.
        for (int u = 0; u < units.length; u += 3) {

            int sx = units[u + 1];

            int sy = units[u + 2];

            int swidth = unitSizes[units[u]*2 + 0];

            int sheight = unitSizes[units[u]*2 + 1];

            graphics.setColor(0x3F3F3F);

            // visibilityFlags is per room, at u / 3; only a value of exactly 1 counts as visited
            // for the colours.
            if (visibilityFlags[u / 3] == 1) {

                graphics.setColor(0x60B6);

                int d = gameState.getGroup((byte) units[u]);

                // c is indexed by the room type, so getGroup must return below 7. A negative
                // type keeps the default visited colour.
                int[] c = new int[]

                        { 0xF8, 0xF8, 0xF8, 0xF8, 0xF8F800, 0xff0000, 0xF9AC06 };

                for (int i = 0; i < b.length; i++) {

                    // When the current stageId is in b, its two listed rooms are filled orange and
                    // red. This runs once per visited room. The rooms are named by room number, so
                    // units[number * 3] holds their type.
                    if(gameState.stageId == b[i][0]){

                        graphics.setColor(0xF9AC06);

                        graphics.fillRect(ox + (units[b[i][1]*3 + 1]   -minX)*step,

                                320 - oy- (units[b[i][1]*3 + 2]  - minY + unitSizes[units[b[i][1]*3]*2 + 1])*step,

                                unitSizes[units[b[i][1]*3]*2 + 0]*step,

                                unitSizes[units[b[i][1]*3]*2 + 1]*step);

                        graphics.setColor(0xff0000);

                        graphics.fillRect(ox + (units[b[i][2]*3 + 1]   -minX)*step,

                                320 - oy- (units[b[i][2]*3 + 2]  - minY + unitSizes[units[b[i][2]*3]*2 + 1])*step,

                                unitSizes[units[b[i][2]*3]*2 + 0]*step,

                                unitSizes[units[b[i][2]*3]*2 + 1]*step);

                    }

                }

                graphics.setColor(0x60B6);

                // Type colour from getGroup; a negative type keeps the blue already set.
                if (d >= 0) {

                    graphics.setColor(c[d]);

                }

            }

            graphics.fillRect(ox + (sx  - minX)*step,

                    320 - oy- (sy  - minY + sheight)*step, swidth*step,

                    sheight*step);



            if (visibilityFlags[u / 3] == 1) {

                graphics.setColor(0xffffff);

                graphics.drawRect(ox + (sx  - minX)*step,

                        320 - oy - (sy  - minY + sheight)*step, swidth*step, sheight*step);

            }

            // Running totals of room area in cells. Visited area over total area gives the
            // percentage printed below.
            maxSize += swidth*sheight;

            if (visibilityFlags[u / 3] == 1) {

                currentSize += swidth*sheight;

            }

        }

        // Passages: for each room with a non-zero flag, adjacency holds triples of a cell offset
        // (dx, dy) within the room and a bit mask of the sides that have an opening.
        for (int u = 0; u < units.length; u += 3) {

            for (int n = 0; n < adjacency[u / 3].length; n += 3) {

                if (visibilityFlags[u / 3] != 0) {

                    short dx = adjacency[u / 3][n + 0];

                    short dy = adjacency[u / 3][n + 1];

                    // ---------------------

                    // 网状结构 E

                    // ---------------------

                    if ((adjacency[u / 3][n + 2] & 0b1000) == 0b1000) {

                        // Bit 8 draws a vertical line on the right edge of that cell, 3 px inside
                        // its top and bottom, with white 3-pixel ticks across both ends.
                        int lx = ox + (units[u + 1] + dx + 1  - minX)*step;

                        int vlx = lx;

                        int ly = 320 - oy- (units[u + 2] + dy + 1  - minY)*step

                                + arrowMargin;

                        int vly = 320 - oy- (units[u + 2] + dy  - minY)*step

                                - arrowMargin;

                        graphics.setColor(0x6086);

                        graphics.drawLine(lx, ly, vlx, vly);

                        graphics.setColor(0xffffff);

                        graphics.drawLine(lx - 1, ly, lx + 1, ly);

                        graphics.drawLine(lx - 1, vly, lx + 1, vly);

                    }

                    // ---------------------

                    // 网状结构 W

                    // ---------------------

                    if ((adjacency[u / 3][n + 2] & 0b0100) == 0b0100) {

                        // Bit 4 draws the same line and ticks on the cell's left edge.
                        int lx = ox + (units[u + 1] + dx  - minX)*step;

                        int ly = 320 - oy- (units[u + 2] + dy + 1  - minY)*step

                                + arrowMargin;

                        int vlx = ox + (units[u + 1] + dx  - minX)*step;

                        int vly = 320 - oy- (units[u + 2] + dy  - minY)*step

                                - arrowMargin;

                        graphics.setColor(0x6086);

                        graphics.drawLine(lx, ly, lx, vly);

                        graphics.setColor(0xffffff);

                        graphics.drawLine(lx - 1, ly, lx + 1, ly);

                        graphics.drawLine(lx - 1, vly, lx + 1, vly);

                    }

                    // ---------------------

                    // 网状结构 N

                    // ---------------------

                    if ((adjacency[u / 3][n + 2] & 0b0001) == 0b0001) {

                        // Bit 1 draws a horizontal line on the cell's top edge, 3 px in from each
                        // side, with single white pixels at both ends.
                        int lx = ox + (units[u + 1] + dx  - minX)*step + arrowMargin;

                        int vlx = ox+ (units[u + 1] + dx + 1  - minX)*step

                                - arrowMargin;

                        int ly = 320 - oy- (units[u + 2] + dy + 1  - minY)*step;

                        int vly = ly;

                        graphics.setColor(0x6086);

                        // 横

                        graphics.drawLine(lx, ly, vlx, vly);

                        graphics.setColor(0xffffff);

                        graphics.drawLine(lx, ly, lx, vly);

                        graphics.drawLine(vlx, ly, vlx, vly);

                    }

                    // ---------------------

                    // 网状结构 S

                    // ---------------------

                    if ((adjacency[u / 3][n + 2] & 0b0010) == 0b0010) {

                        // Bit 2 draws the same on the cell's bottom edge.
                        int lx = ox+ (units[u + 1] + dx  - minX)*step + arrowMargin;

                        int vlx = ox + (units[u + 1] + dx + 1  - minX)*step

                                - arrowMargin;

                        int ly = 320 - oy- (units[u + 2] + dy  - minY)*step;

                        int vly = ly;

                        graphics.setColor(0x6086);

                        // 横

                        graphics.drawLine(lx, ly, vlx, vly);

                        graphics.setColor(0xffffff);

                        graphics.drawLine(lx, ly, lx, vly);

                        graphics.drawLine(vlx, ly, vlx, vly);

                    }

                }

            }

        }

        // 玩家位置

        graphics.setColor(0xff0000);

        // Player position in pixels, scaled to cells at 240 pixels per cell across and 320 down.
        // targetX 600 with minX 1 gives 30 - 12, so x 106; targetY 640 with minY 0 gives y 320 -
        // 24 - 128 = 168.
        graphics.fillRect(ox+ (targetX * step / 240 - minX * step),

                320 - (targetY * step / 320 - minY * step) - oy,

                2, 2);

        SpriteDrawer.drawCursor(ox+(targetX * step / 240 - minX * step), 320 - (targetY * step / 320 - minY * step) - oy, blinkPhase, 0xffffff, GameCanvas.graphics);

        // blinkPhase cycles 2 to 10 in steps of 2, so the cursor pattern repeats every five draws.
        blinkPhase +=2;

        if(blinkPhase > 10) blinkPhase = 2;



        graphics.setClip(0, 0, 240, 320);

        int pwidth = 12;

        int pheight = 12;

        int factionMargin = 20;

        int labelY = 278;

        graphics.setColor(0xff0000);

        // Legend: a red square at x 20 and a yellow one at x 140, each with its label 15 px to the
        // right.
        graphics.fillRect(factionMargin, labelY, pwidth, pheight);

        graphics.setColor(0xffff00);

        graphics.fillRect(factionMargin + 120, labelY, pwidth, pheight);

        // The explored share is printed in tenths of a percent, bottom-centred on row 319: 37
        // visited cells out of 120 give 308, shown as "30.8% ". maxSize is the divisor, so the map
        // needs at least one room with area.
        graphics.setColor(textColor);

        graphics.drawString("\u041c\u0435\u0441\u0442\u043e \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f ", factionMargin + 15, labelY, 4 | 0x10);

        graphics.drawString("\u041b\u0430\u0431\u043e\u0440\u0430\u0442\u043e\u0440\u0438\u044f ", factionMargin + 120 + 15, labelY, 4 | 0x10);

        // 探索百分比（千分比换算）
        graphics.drawString(""+(currentSize * 1000 / maxSize) / 10+". "+(currentSize * 1000 /maxSize) % 10+"% ", 240 / 2,320-1, 0x01 | 0x20);

        drawTileLine( iconImages, 2,  frames);

    }

    /**
     * 半透明填充矩形区域
     *
     * @param alpha 透明度，0xff 及以上为不透明
     * @param color 颜色
     * @param g 为 null 时使用默认画布
     */

    public void fillRegion(int alpha, int color, int x, int y, int w, int h,

                           Graphics g) {

        // A null g draws into the shared context. The clip is set to the rectangle and stays set.
        Graphics gr = (g == null ? GameCanvas.graphics : g);

        int[][] cor = new int[][] { { x, x + w, x + w, x },

                { y, y, y + h, y + h } };

        DirectGraphics dg = DirectUtils.getDirectGraphics(gr);

        gr.setClip(x, y, w, h);

        // Below 0xff, the alpha goes into the colour's top byte and DirectGraphics.fillPolygon
        // fills the four corners; alpha 0x80 with colour 0x000000 gives 0x80000000. The colour is
        // added rather than masked, so it must not carry its own top byte. At 0xff and above, a
        // plain opaque fillRect is used.
        if (alpha < 0xff) {

            int trans = (alpha << 24) + color;

            dg.fillPolygon(cor[0], 0, cor[1], 0, 4, trans);

        } else {

            gr.setColor(color);

            gr.fillRect(x, y, w, h);

        }



    }

    /**
     * End screen: the border from drawBorders, an outlined title (red outline, black text) at y
     * 30, five message lines, and a continue hint bottom-anchored at y 315.
     */
    @Override

    public void paintTiles(Image row[][][], short[][] frame){

        graphics.setFont(fonts[0]);

        graphics.setClip(0, 0, 240, 320);

        drawBorders(row, frame);



        String message []= { "\u0412\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u043d\u0443\u0436\u0435\u043d", "\u0431\u043e\u043b\u0435\u0435 \u0432\u044b\u0441\u043e\u043a\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c", "\u0438 \u043c\u043e\u0449\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435,", "c \u0441\u0438\u043b\u044c\u043d\u0435\u0439\u0448\u0435\u0439","\u0431\u043e\u0435\u0432\u043e\u0439 \u043c\u0430\u0433\u0438\u0435\u0439."};

        graphics.setColor(textColor);

        drawOutlinedString("\u041a\u041e\u041d\u0415\u0426 \u0418\u0413\u0420\u042b", 240  / 2, 30, 0x10 | 0x01 , graphics, fonts[0], 0xff0000, 0);

        for (int i = 0; i < message.length; i++) {

            // Lines are two rows apart: with lineHeight 16 they start at y 63, 99, 135 and so on,
            // leaving blank rows between them.
            graphics.drawString(message[i], 240  / 2, 45 + (i*2+1)*(lineHeight+2), 0x10 | 0x1 );

        }

        graphics.drawString("0 - \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", 240  / 2, 315, 0x1 | 0x20);

    }



    @Override

    public void setImage(Image frame){

    }



    /**
     * Loading screen: clears to black, draws a 150-pixel track at x 45 on y 295 in bgColor, fills
     * progress out of max in fgColor, and prints the percentage above it. max is the divisor, so
     * it must be non-zero.
     */
    @Override

    public void setBounds(int bgColor,int fgColor, int progress, int max){

        graphics.setFont(fonts[0]);

        int width = 150;

        int height = 3;

        int x = ((240-width) >> 1);

        int y = 295;

        graphics.setClip(0, 0, 240, 320);

        graphics.setColor(0x000000);

        graphics.fillRect(0, 0, 240, 320);

        graphics.setColor(bgColor);

        graphics.fillRect(x,y,width,height);

        graphics.setColor(fgColor);

        // 30 of 120 fills 37 px and prints 25%.
        graphics.fillRect(x,y,(progress*width)/max,height);

        graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430... "+ ((progress*100)/max)+"% ", 240 / 2, y-5, 0x01 | 0x20);

    }

    /**
     * Blacks out the top 43 rows and the bottom 17 rows, leaving rows 43 to 302 as the play area
     * that world drawing offsets by 43.
     */
    @Override

    public void reset() {

        graphics.setClip(0, 0, 240, 320);

        graphics.setColor(0,0,0);

        graphics.fillRect(0, 0, 240, 43);

        graphics.fillRect(0, 320-17, 240, 17);



    }

    /**
     * Keeps the caller's array itself, so later changes the caller makes to it show up in the
     * cursor sprite choice read from choices[4].
     */
    @Override

    public void setIndexBuffer(int[] inputBuffer){

        this.choices = inputBuffer;

    }



    /**
     * Resets the clip to the full screen and fills it black.
     */
    public void clearScreen() {

        graphics.setColor(0x000000);

        graphics.setClip(0, 0, 240, 320);

        graphics.fillRect(0, 0, 240, 320);

    }



    /**
     * Each call starts another thread running run(); the constructor already calls this once.
     */
    public void launch() {

        new Thread(this).start();

    }


    /**
     * Wall-clock milliseconds, used for frame pacing in run().
     */
    protected long now() {

        return System.currentTimeMillis();

    }

    /**

     * 制作人员名单

     */

    public void drawLayer(Image[][][] images,byte[] indexes,   FrameHandler handler, int n, short [][] conversion) {

       String Text[] = {"Castelvania Chinese","\u041f\u0435\u0440\u0435\u0432\u043e\u0434: ", "pixelmoth, 2009","\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a: ","Sample Mobile Studio","\u041e\u0441\u043e\u0431\u0430\u044f \u0431\u043b\u0430\u0433\u043e\u0434\u0430\u0440\u043d\u043e\u0441\u0442\u044c: ","bluefinch"};

        graphics.setClip(0, 0, 240, 320);

        graphics.setFont(fonts[0]);

        graphics.setColor(textColor);

        int padding = 20;

        // Seven lines centred at x 120, 20 px apart from y 100, with the right softkey drawn
        // afterwards.
        int top = 20*5;

        for (int i = 0; i < Text.length; i++) {

            graphics.drawString(Text[i], 240 / 2, top+20*i, 0x10 | 0x1);



        }

        drawTileLine(images, 2, conversion);

    }





    /**
     * Splash animation, stepped once per call through count[0], which is incremented first. Up to
     * 11, the clip grows 10 px per call and reveals a strip of the centred frame[4]. From 12 to
     * 24, frame[3] and frame[4] are shown whole, and at 25 both references are dropped. After
     * that, only the white fill is drawn.
     */
    public void loadImages(Image frame[],int[] count){

        graphics.setColor(255,255,255);

        graphics.fillRect(0,0,240,320);

        count[0]++;

        // Reached only when count[0] was -1 before the call; the clip width is then 0.
        if(count[0] == 0){

            graphics.setClip(120-frame[4].getWidth()/2,160,count[0]*10,20);

            graphics.drawImage(frame[4],120, 160,  17);

        }else if(count[0] < 12){

            // The reveal width is count times 10, so at count 5 a 50-pixel strip of frame[4]
            // shows.
            graphics.setClip(120-frame[4].getWidth()/2,160-frame[4].getHeight()/2,count[0]*10,20);

            graphics.drawImage(frame[4], 120, 160,17);

        }else if(count[0] < 25) {

            // frame[3] sits right above the centre line and frame[4] below it, both centred at x
            // 120 with anchor 17, TOP|HCENTER.
            graphics.drawImage(frame[3], 240/2, 320/2 - frame[3].getHeight(), 17);

            graphics.drawImage(frame[4], 240/2, 320/2, 17);

        }else

        if(count[0] == 25) {frame[3]=null;frame[4]=null;}

    }





    /**
     * Shows frame[5] on white, vertically centred, for 45 calls. The 46th call draws nothing and
     * sets count[0] back to 0, so the cycle repeats.
     */
    public void loadImageTable(Image frame[],int[] count){

        if(count[0]<45){

            graphics.setColor(0xffffff);

            graphics.fillRect(0,0,240,320);

            graphics.drawImage(frame[5],  120, 160-frame[5].getHeight()/2,  17);

            count[0]++;

        }else {

            count[0] = 0;

        }

    }
}
