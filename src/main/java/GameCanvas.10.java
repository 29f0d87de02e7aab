import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.GameLogic;
import app.anim.data.FrameHandler;
import app.anim.data.TileRenderer;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import render.SpriteDrawer;

public class GameCanvas extends FullCanvas implements GameConstants,GameData, TileRenderer, Runnable {

    public int lineHeight = fonts[0].getHeight();
    public int textColor = 0xD0A460;
    public GameLogic gameState;
    public boolean stopped;
    public static Graphics graphics;

    public int[] choices = new int[20];
    int blinkPhase = 2;

    //------
    public void drawShortTiles(Image iconImages[][][], short[] units, short[][] adjacency, byte[] visibilityFlags, byte[] unitSizes,
                               int targetX, int targetY,int minX,int minY, short [][] frames)

    {

        //背景着色

        graphics.setFont(fonts[0]);
        // Clip is reset to the whole 240x320 screen so the background and the arrows outside the
        // map frame can draw.
        graphics.setClip(0, 0, 240, 320);

        //平铺背景

        for (int ty = 0; ty < 25; ty++) {

            // Areas 0 to 3 each take background frame 54 + areaIndex; any higher area reuses frame
            // 54.
            if(gameState.areaIndex < 4)
            {

                Image img = iconImages[frames[gameState.areaIndex+54][0]][0][0];

                short x = frames[gameState.areaIndex+54][1];

                short y = frames[gameState.areaIndex+54][2];

                short w = frames[gameState.areaIndex+54][3];

                short h = frames[gameState.areaIndex+54][4];

                // Left half of the row at x 0; the same region is drawn again at x 120 for the
                // right half.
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
      // Edge arrows use frame 10. Each one shows only while the map can scroll further that way:
      // minX above 0 on the left, below 32 on the right, minY below 21 at the top and above 0 at
      // the bottom.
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



        // Frame around the map. The clip is set one pixel inside it so cells never paint over the
        // frame.
        graphics.drawRect(7, 7, 225, 257);

        graphics.setClip(8, 8, 225 - 1, 257 - 1);

        int currentSize = 0;

        int maxSize = 0;

        // units holds triples (id, x, y); unitSizes holds width at id*2 and height at id*2+1. This
        // first pass paints white rectangles 2 px larger on every side, so the later fills leave a
        // white border around the map.
        for (int u = 0; u < units.length; u += 3) {

            int ux = units[u + 1];

            int uy = units[u + 2];

            int ux2 = unitSizes[units[u]*2 + 0];

            int uy2 = unitSizes[units[u]*2 + 1];

            graphics.setColor(0xffffff);

            // Grid y grows upward: screen y = 320 - oy - (y - minY + height)*step. For a unit at
            // (minX, minY) with height 2 this gives x 88 and y 320 - 128 - 24 = 168.
            graphics.fillRect(ox + (ux  - minX)*step - 2,

                    320 - oy - (uy - minY + uy2)*step - 2, ux2*step + 4,

                    uy2*step + 4);

        }





        int count = 0;

        // Each row is {room, unit to fill orange, unit to fill red}. The two units are marked only
        // while currentRoom equals the first entry.
        int[][] b = new int[][]

                { { 10, 11, 9 }, { 23, 25, 24 }, { 59, 28, 60 },

                        { 65, 66, 64 }, { 50, 49, 51 }, { 74, 75, 73 },

                        { 90, 91, 88 } };

        for (int u = 0; u < units.length; u += 3) {

            int sx = units[u + 1];

            int sy = units[u + 2];

            int swidth = unitSizes[units[u]*2 + 0];

            int sheight = unitSizes[units[u]*2 + 1];

            graphics.setColor(0x3F3F3F);

            // visibilityFlags, like adjacency, is indexed by unit number u/3. Unvisited units stay
            // dark grey.
            if (visibilityFlags[u / 3] == 1) {

                graphics.setColor(0x60B6);

                int d = gameState.getRoomType((byte) units[u]);

                // c is indexed by the room type, so getRoomType must return below 7. A negative
                // type keeps the default visited colour.
                int[] c = new int[]

                        { 0xF8, 0xF8, 0xF8, 0xF8, 0xF8F800, 0xff0000, 0xF9AC06 };

                for (int i = 0; i < b.length; i++) {

                    if(gameState.currentRoom == b[i][0]){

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

            // maxSize counts the cells of every unit; currentSize counts only the cells of visited
            // units.
            maxSize += swidth*sheight;

            if (visibilityFlags[u / 3] == 1) {

                currentSize += swidth*sheight;

            }

        }

        for (int u = 0; u < units.length; u += 3) {

            // adjacency rows are triples (dx, dy, flags). Flag bits are 8 east, 4 west, 1 north
            // and 2 south, and each set bit marks a door on that edge of cell (x+dx, y+dy).
            for (int n = 0; n < adjacency[u / 3].length; n += 3) {

                if (visibilityFlags[u / 3] != 0) {

                    short dx = adjacency[u / 3][n + 0];

                    short dy = adjacency[u / 3][n + 1];

                    // ---------------------

                    // 网状结构 E

                    // ---------------------

                    if ((adjacency[u / 3][n + 2] & 0b1000) == 0b1000) {

                        // East and west doors are vertical strokes on the cell's side edge,
                        // shortened by arrowMargin at both ends and capped with white ticks.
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

                        // North and south doors are horizontal strokes on the top or bottom edge,
                        // inset by arrowMargin.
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

        // targetX and targetY are scaled so that one 240x320 screen equals one 12 px cell. targetX
        // 480 gives 24 px, which is two cells right of column 0.
        graphics.fillRect(ox+ (targetX * step / 240 - minX * step),

                320 - (targetY * step / 320 - minY * step) - oy,

                2, 2);

        SpriteDrawer.drawCursor(ox+(targetX * step / 240 - minX * step), 320 - (targetY * step / 320 - minY * step) - oy, blinkPhase, 0xffffff, GameCanvas.graphics);

        // Cursor phase cycles 2, 4, 6, 8, 10 and then back to 2 on each redraw.
        blinkPhase +=2;

        if(blinkPhase > 10) blinkPhase = 2;



        // Full clip again so the legend under the map frame is visible.
        graphics.setClip(0, 0, 240, 320);

        int pwidth = 12;

        int pheight = 12;

        int factionMargin = 20;

        int labelY = 278;

        graphics.setColor(0xff0000);

        graphics.fillRect(factionMargin, labelY, pwidth, pheight);

        graphics.setColor(0xffff00);

        graphics.fillRect(factionMargin + 120, labelY, pwidth, pheight);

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

        Graphics gr = (g == null ? GameCanvas.graphics : g);

        // The polygon path needs explicit corners. The fillRect path uses x, y, w and h directly.
        int[][] cor = new int[][] { { x, x + w, x + w, x },

                { y, y, y + h, y + h } };

        DirectGraphics dg = DirectUtils.getDirectGraphics(gr);

        gr.setClip(0, 0, w, h);

        if (alpha < 0xff) {

            // Colour must fit in 24 bits or it spills into the alpha byte. Alpha 0x80 with black
            // gives 0x80000000.
            int trans = (alpha << 24) + color;

            dg.fillPolygon(cor[0], 0, cor[1], 0, 4, trans);

        } else {

            gr.setColor(color);

            gr.fillRect(x, y, w, h);

        }



    }

    @Override

    public void paintTiles(Image row[][][], short[][] frame){

        graphics.setFont(fonts[0]);

        graphics.setClip(0, 0, 240, 320);

        drawBorders(row, frame);



        String message []= { "\u0412\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u043d\u0443\u0436\u0435\u043d", "\u0431\u043e\u043b\u0435\u0435 \u0432\u044b\u0441\u043e\u043a\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c", "\u0438 \u043c\u043e\u0449\u043d\u043e\u0435 \u043e\u0440\u0443\u0436\u0438\u0435,", "c \u0441\u0438\u043b\u044c\u043d\u0435\u0439\u0448\u0435\u0439","\u0431\u043e\u0435\u0432\u043e\u0439 \u043c\u0430\u0433\u0438\u0435\u0439."};

        graphics.setColor(textColor);

        drawStyledText("\u041a\u041e\u041d\u0415\u0426 \u0418\u0413\u0420\u042b", 240  / 2, 30, 0x10 | 0x01 , graphics, fonts[0], 0xff0000, 0);

        for (int i = 0; i < message.length; i++) {

            // Lines sit in every other line slot: y = 45 + (2i+1)*(lineHeight+2).
            graphics.drawString(message[i], 240  / 2, 45 + (i*2+1)*(lineHeight+2), 0x10 | 0x1 );

        }

        graphics.drawString("0 - \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", 240  / 2, 315, 0x10 | 0x20);

    }



    @Override

    public void setImage(Image frame){

    }



    @Override

    public void setBounds(int bgColor,int fgColor, int progress, int max){

        graphics.setFont(fonts[0]);

        int width = 150;

        int height = 3;

        // Bar is 150 px wide and centred at x 45. Progress 75 of max 150 fills 75 px and prints
        // 50%.
        int x = ((240-width) >> 1);

        int y = 295;

        graphics.setClip(0, 0, 240, 320);

        graphics.setColor(0x000000);

        // Whole screen goes black first, so every call redraws the bar from scratch.
        graphics.fillRect(0, 0, 240, 320);

        graphics.setColor(bgColor);

        graphics.fillRect(x,y,width,height);

        graphics.setColor(fgColor);

        graphics.fillRect(x,y,(progress*width)/max,height);

        graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430... "+ ((progress*100)/max)+"% ", 240 / 2, y-5, 0x01 | 0x20);

    }

    @Override

    public void reset() {

        graphics.setClip(0, 0, 240, 320);

        graphics.setColor(0,0,0);

        // Black bands over the top 43 px and bottom 17 px; the middle is left as it was.
        graphics.fillRect(0, 0, 240, 43);

        graphics.fillRect(0, 320-17, 240, 17);



    }

    @Override

    public void setIndexBuffer(int[] inputBuffer){

        // The caller's array is stored as is, so later writes by either side are shared.
        this.choices = inputBuffer;

    }



    public void clearScreen() {

        graphics.setColor(0x000000);

        graphics.setClip(0, 0, 240, 320);

        graphics.fillRect(0, 0, 240, 320);

    }



    public void launch() {

        // Each call starts another thread on this same canvas.
        new Thread(this).start();

    }

    @Override

    public void requestStop2() {

        // This only sets the flag; nothing here waits for the thread to end.
        stopped = true;

    }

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

        // Credit lines start at y 100 and are 20 px apart.
        int top = 20*5;

        for (int i = 0; i < Text.length; i++) {

            graphics.drawString(Text[i], 240 / 2, top+20*i, 0x10 | 0x1);



        }

        drawTileLine(images, 2, conversion);

    }





    public void loadImages(Image frame[],int[] count){

        graphics.setColor(255,255,255);

        graphics.fillRect(0,0,240,320);

        // The counter goes up before the checks, so the first call sees 1. Below 12 the clip width
        // grows 10 px per call, revealing frame[4] from the left.
        count[0]++;

        if(count[0] == 0){

            graphics.setClip(120-frame[4].getWidth()/2,160,count[0]*10,20);

            graphics.drawImage(frame[4],120, 160,  17);

        }else if(count[0] < 12){

            graphics.setClip(120-frame[4].getWidth()/2,160-frame[4].getHeight()/2,count[0]*10,20);

            graphics.drawImage(frame[4], 120, 160,17);

        }else if(count[0] < 25) {

            graphics.drawImage(frame[3], 240/2, 320/2 - frame[3].getHeight(), 17);

            graphics.drawImage(frame[4], 240/2, 320/2, 17);

        }else

        if(count[0] == 25) {frame[3]=null;frame[4]=null;}

    }





    public void loadImageTable(Image frame[],int[] count){

        // frame[5] is shown for 45 calls. The counter then returns to 0, so the next call starts
        // the sequence again.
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
