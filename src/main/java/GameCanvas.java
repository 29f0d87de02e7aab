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

/**
 * Full-screen canvas that runs the frame loop and draws the menu, help and settings screens into a
 * fixed 240x320 area.
 */
public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {

    public int textColor=0xD0A460;
    public int lineHeight=GameData.fonts[0].getHeight();
    public GameLogic gameState;
    public GameMIDlet midlet;
    int viewX, viewY, viewWidth, viewHeight;
    public boolean stopped;
    long frameStart, frameDeadline;
    public static Graphics graphics;
    public int[] choices= new int[20];
    protected Image[] icons =new Image[3];
    int frameIndex = 0;
    byte stateFlag=0;
    byte stateResult=0;
    byte animTick=0;
    byte[] animFrames = {0, 1};
    int animFrame = 0;
    int frameTimer=2;
    int blinkPhase=2;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        this.gameState = new GameLogic(this);
        launch();
    }

    /**
     * Draws number right to left, one sprite per digit, 6 px apart. Row coords[d] holds the region
     * for digit d in columns 1 to 4. For 305 the '5' lands at x+18, the '0' at x+12 and the '3' at
     * x+6. Zero and negative numbers have no digits, so nothing is drawn.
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

    public void run() {
        try {
            while (!stopped) {
                long now = now();
                // frameIndex cycles 0 to 3 and holds its value while the game is paused.
                if (!gameState.paused && ++frameIndex >= 4) {
                    frameIndex = 0;
                }
                if ((gameState.mode == 0) &&!(gameState.paused)) {
                    // Counts animFrames[0] up to the limit in animFrames[1], then wraps to 0. With
                    // {0, 1} it alternates 0, 1, 0, 1.
                    animFrames[0]=animFrames[0]<animFrames[1]?++animFrames[0]:0;

                } else {
                    // Outside mode 0, or while paused, the animation stays on its first frame.
                    animFrames[0]=0;
                }
                gameState.update();
                repaint();
                // serviceRepaints blocks until paint has finished, so the timing below includes
                // drawing time.
                serviceRepaints();
                // keep each frame at least 80 ms long
                long elapsed = now() - now;
                // A frame that already took 80 ms or more is not slowed further. This caps the
                // loop at about 12 frames per second.
                if (elapsed < 80)
                    Thread.sleep(80 - elapsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after stop() and after any exception in the loop, so the MIDlet is always
        // destroyed when the loop ends.
        midlet.destroyApp(true);
    }

    public void stop() {
        // The loop only checks this flag between frames, so the current frame still completes.
        stopped = true;
    }

    /**
     * Page f (1 to length) of a paged screen: pages 1 to 3 draw their own content, and every page
     * gets the "f/length" footer and the arrows.
     */
    public void drawFrameGrid(Image[][][][] source, short[][][] coords, int f, int length, int choice) {
        int[][][] i_trl_xy;
        i_trl_xy = new int[][][]  {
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
                String[] spiantops = {"Охотник на графа", "Дракулу вступает ", "в битву со злом.", "Чем больше тварей ", "погибнет от его", "меча, тем сильнее","вырастет его мастерство.","Магия драгоценных","камней поможет вам.", "Битва зовет тебя!"};
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(textColor);
                graphics.setFont(GameData.fonts[0]);
                int startY = 40;
                graphics.drawString("Помощь", 120, 20,Graphics.TOP | Graphics.HCENTER);
                for (int i=0; i<spiantops.length; i++) {
                    graphics.drawString(spiantops[i],120, startY+(i*18), Graphics.TOP|Graphics.HCENTER);
                }
                break;

            case 2:
                drawIndexedGrid(source[19], i_trl_xy[2], 0, 0, coords[19]);
                Image h = source[26][coords[26][piantfont][0]][0][0];
                short hx = coords[26][piantfont][1];
                short hy = coords[26][piantfont][2];
                short hxi = coords[26][piantfont][3];
                short hyi = coords[26][piantfont][4];
                SpriteDrawer.drawRegion(h, hx, hy, hxi, hyi, 160, 18,Graphics.TOP | Graphics.LEFT, 0,graphics);
                int s=77;
                graphics.setColor(0xFF0000);
                graphics.fillRect(58, 10, s,3);
                graphics.setColor(textColor);
                graphics.fillRect(58, 18, s,3);
                graphics.setColor(textColor);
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
                drawIndexedGrid(source[20], i_trl_xy[1], 0, 0, coords[20]);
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
        // The footer sits on the bottom edge at y=320, so the clip is widened back to the full
        // 240x320 screen first.
        graphics.setClip(0, 0, 240, 320);
        graphics.drawString(f + "/" + length,120, 320,Graphics.BOTTOM|Graphics.HCENTER);
        // The left arrow appears only when a previous page exists.
        if (f > 1) {
            Image leftArrowIcon = source[24][coords[24][10][0]][0][0];
            short srcX = coords[24][10][1];
            short srcY = coords[24][10][2];
            short width = coords[24][10][3];
            short height = coords[24][10][4];
            SpriteDrawer.drawRegion(leftArrowIcon, srcX, srcY, width, height,1, 160, Graphics.VCENTER |Graphics.LEFT , 3,graphics);
        }
        // Draws the same sprite region as the left arrow, at the right edge and with a different
        // final drawRegion argument.
        if (f < length) {
            Image leftArrowIcon = source[24][coords[24][10][0]][0][0];
            short srcX = coords[24][10][1];
            short srcY = coords[24][10][2];
            short width = coords[24][10][3];
            short height = coords[24][10][4];
            SpriteDrawer.drawRegion(leftArrowIcon, srcX, srcY, width, height, 239, 160,Graphics.VCENTER|Graphics.RIGHT, 1,graphics);
        }
        drawTileLine(source[24], 2, coords[24]);
    }

    public void drawLayerByHandler(Image[][][] source, byte[] conf, FrameHandler difficulty, int tile_set, short[][] coords) {
        int[][][] i_trl_xy;
        i_trl_xy = new int[][][]  {

                {{19, 20, 16, 0}, {6, 40, 16, 0}, {6, 60, 16, 0}, {6, 80, 16, 0}, {6, 100, 16, 0}, {6, 120, 16, 0}, {6, 140, 16, 0}, {6, 160, 16, 0}, {6, 180, 16, 0}, {19, 200, 16, 4}, {15, 217, 54, 0}, {15, 217, 74, 0}, {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0}, {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0}, {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0}, {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0}, {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0}, {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0}, {15, 217, 35, 0}}
        };

        graphics.setClip(0, 0, 240, 320);
        drawIndexedGrid(source, i_trl_xy[0], 0, 0, coords);
        graphics.setFont(GameData.fonts[0]);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(textColor);
        int x = 46;
        int y = 5;
        String difficultiesStr ="Громкость: " ;

        // The bar graph starts right where the label text ends.
        int ds = GameData.fonts[0].stringWidth(difficultiesStr);
        graphics.drawString("Настройки", 120,20, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString("Громкость: ", x, 150, Graphics.TOP|Graphics.LEFT);
        // Five bars, filled up to the level that FrameHandler.getLevel returns for 1.
        drawBarGraph(x+ds, 150, textColor, textColor, FrameHandler.getLevel((byte)1), 5);
        graphics.setClip(0, 0, 240, 320);
        drawTileLine(source, 2, coords);
    }

    public void drawOutlinedString(String str, int x, int y, int flags, Graphics g, Font font, int Co1, int Co2) {
        // Draws str with a one-pixel outline: Co1 is the outline color, Co2 the text color.
        g.setFont(font);

        int[][] outline = {
                {0, -1}, {0, +1}, {-1, 0}, {+1, 0}
        };
        // draw the outline
        int oldColor = g.getColor();
        g.setColor(Co1);
        // Only the four orthogonal neighbours are drawn, so diagonal corners are left unoutlined.
        for (int k = 0; k < outline.length; k++) {
            g.drawString(str, x + outline[k][0], y + outline[k][1], flags);
        }
        // draw the text
        g.setColor(Co2);
        g.drawString(str, x, y, flags);
        g.setColor(oldColor);
    }

    /**
     * Draws numBars rising bars with bottoms aligned, bar i being 2*i+2 px tall. With numBars=5,
     * bar 0 spans y+10 to y+12 and bar 4 spans y+2 to y+12.
     */
    private void drawBarGraph(int x, int y, int Character, int borderColor, int value, int numBars ) {
        int barWidth = 4;
        int barHeight = 2;
        graphics.setColor(borderColor);
        for (int i = 0; i < numBars; i++) {
            // drawRect covers one pixel more than its width, so each 5 px outline exactly fills
            // the 5 px step to the next bar.
            graphics.drawRect(x + i*(barWidth+1), y+(numBars-i)*barHeight, barWidth, (barHeight)*i+ barHeight);
        }
        graphics.setColor(Character);
        // The loop is inclusive, so a value of 0 still fills the first bar.
        for (int i = 0; i <=value; i++) {
            graphics.fillRect(x + i*(barWidth+1), y+(numBars-i)*barHeight, barWidth, (barHeight)*i+barHeight);
        }
    }

    /**
     * Draws the sound prompt with "Да" in the bottom-left corner and "Нет" in the bottom-right
     * corner.
     */
    public void updateCellStates(Image[][][] source, short[][] coords) {
        int[][][] i_trl_xy;
        i_trl_xy = new int[][][]  {
                {{19, 20, 16, 0}, {6, 40, 16, 0}, {6, 60, 16, 0}, {6, 80, 16, 0}, {6, 100, 16, 0}, {6, 120, 16, 0}, {6, 140, 16, 0}, {6, 160, 16, 0}, {6, 180, 16, 0}, {19, 200, 16, 4}, {15, 217, 54, 0}, {15, 217, 74, 0}, {15, 217, 94, 0}, {15, 217, 114, 0}, {15, 217, 134, 0}, {15, 217, 154, 0}, {15, 217, 174, 0}, {19, 200, 276, 2}, {15, 217, 256, 0}, {15, 217, 236, 0}, {15, 217, 194, 0}, {15, 217, 214, 0}, {15, 217, 227, 0}, {19, 20, 276, 6}, {7, 180, 293, 0}, {7, 160, 293, 0}, {7, 140, 293, 0}, {7, 120, 293, 0}, {7, 60, 293, 0}, {7, 100, 293, 0}, {7, 80, 293, 0}, {7, 40, 293, 0}, {16, 20, 256, 0}, {16, 20, 236, 0}, {16, 20, 216, 0}, {16, 20, 196, 0}, {16, 20, 176, 0}, {16, 20, 156, 0}, {16, 20, 136, 0}, {16, 20, 116, 0}, {16, 20, 96, 0}, {16, 20, 76, 0}, {16, 20, 56, 0}, {16, 20, 36, 0}, {15, 217, 35, 0}}
        };
        graphics.setClip(0, 0, 240, 320);
        drawIndexedGrid(source, i_trl_xy[0], 0, 0, coords);
        graphics.setFont(GameData.fonts[0]);
        graphics.setColor(textColor);
        graphics.drawString("Включить звук?",120, 160, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("Да", 35, 285, Graphics.BOTTOM|Graphics.LEFT);
        graphics.drawString("Нет",205, 285, Graphics.BOTTOM|Graphics.RIGHT);
    }

    public void paint(Graphics g) {
        if (g != null) {
            // The other draw methods use this static Graphics rather than a parameter, so they
            // only work once paint has received a non-null one.
            graphics = g;
        }
        if (graphics != null) {
            graphics.setColor(0x000000);
            // The whole screen is cleared to black every frame before the game state draws.
            graphics.fillRect(0, 0, 240, 320);
            gameState.render();
        }
    }
}
