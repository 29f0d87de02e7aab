import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.LevelData;
import app.anim.data.TileRenderer;
import render.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas that draws tile maps, borders, blended scenes and scroll lists.
public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {

  public static Graphics graphics;

  /**
   * Read from the first font once, when the canvas is built; used as the row spacing for every
   * text line.
   */
  public int lineHeight = fonts[0].getHeight();

  public int textColor = 0xD0A460;

  /**
   * Draws the full-screen frame, the chapter numerals, the two bars, and the level, HP, attack and
   * defense lines.
   */
  public void drawTileMap(final Image[][][] images, final byte[][] chapters, final byte[] chapterLevels, final byte[] levelSeed, final LevelData level, final short[][] cellTable){
    graphics.setFont(fonts[0]);
      // One layout of cell rows, drawn in order, so later rows paint over earlier ones.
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
    // Clears the whole 240x320 screen before the frame is drawn.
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
    // Bar length is current over maximum, scaled to 80 pixels: 30 of 60 gives 40. widths[1] must
    // not be zero, or the division throws.
    graphics.fillRect(91,20,(level.widths[0]*80)/level.widths[1], 3);
    graphics.setColor(textColor);
    // Same 80-pixel scaling as the bar above, from origin[0] over origin[1]; origin[1] must not be
    // zero.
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
          for(int i=0;i<2;i++)
          {
            // Only slots 0 and 2 are read. For ids of 10 and up, a residue of 0 feeds the attack
            // bonus and a residue of 1 feeds the defense bonus. A later slot with the same residue
            // overwrites the earlier one.
            if(((chapters[level.direction][i*2]-10)%5)==0)
            {
              a=0;
              m0=GameData.unlockLevels[chapters[level.direction][i*2]-10][0];
            }
            if(((chapters[level.direction][i*2]-10)%5)==1)
            {
              b=0;
              m1=GameData.unlockLevels[chapters[level.direction][i*2]-10][0];
            }
          }
   // Attack is the potion value for the current direction, plus the base table value, plus the
   // slot bonus.
   graphics.drawString("АТК: "+(potionValues[level.direction]+statTableA[0][1]+m0), x0,
                   y0+lineHeight,  graphics.LEFT | graphics.TOP);
    graphics.drawString("ЗАЩ: "+(statTableB[0][1]+m1), x0+60,  y0+lineHeight,  graphics.LEFT | graphics.TOP);

    drawTileLine(images, 0, cellTable);
  }

  /**
   * Each row of r is {cell index, x offset, y offset, transform}. Each cellTable row is {image
   * index, source x, source y, width, height}. Offsets are added to x and y, so a whole layout can
   * be shifted.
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
   * Frame cells only, without the inner panel rows that drawTileMap adds.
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

      SpriteDrawer.drawRegion(propImg,
                      cellTable[7][1], cellTable[7][2],
                      cellTable[7][3], cellTable[7][4],
                      16+i*16, 319,
                      graphics.LEFT | graphics.BOTTOM, 6, graphics);
    }
    // left and right edges
    for (int i=0; i<19; i++){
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
    // The corner table holds groups of four (x, y, anchor, transform), so the loop steps by 4. It
    // needs a length that is a multiple of 4.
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
   * Draws the list screen. It shows l rows of item names, the description of the selected entry,
   * and a scroll bar.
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
    // The layout is shifted one pixel right and down.
    drawIndexedGrid(images, prop0[0], 1, 1, m);
    int w=0x000000;
    int m0=-1;
    int y0=95;
    for(int i=0;i<l;i++)
    {
      // index of the entry on this row, wrapping around the list
      w=Math.abs((i-x0+allData[2]+r.length)%r.length);
      if(w!=allData[2])
      {
        graphics.setColor(textColor);
      }
      else
      {
        graphics.setColor(0xffffff);
      }
      // Names are shown only for entries whose count is positive.
      if(propCounts[r[w]]>0)
     graphics.drawString(itemNames[r[w]], 100, y0+(i)*lineHeight+35,  graphics.HCENTER | graphics.TOP);
      else
         graphics.drawString("???", 100, y0+(i)*lineHeight+35,  graphics.HCENTER | graphics.TOP);
    // Reset after each row so the description is never drawn in the white selection color.
    graphics.setColor(textColor);
     // description of the selected entry
     if(w==allData[2])
     {
      // Description lines start at index 1, and j-1 puts the first one at y 225. Entries with no
      // count show "???" in place of the text.
      if(propCounts[r[w]]>0)
      for(int j=1;j<textTable[1][3][r[w]].length;j++)
     graphics.drawString(textTable[1][3][r[w]][j], 25,  225+(j-1)*lineHeight, graphics.LEFT | graphics.TOP);
  else
     graphics.drawString("???", 25,  225, graphics.LEFT | graphics.TOP);

     }
     
    }

 drawScrollBar(images, m, 190, 129, allData[2], 65, r.length-1);
    drawTileLine(images, 0, m);
  }

}
