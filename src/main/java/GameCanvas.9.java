import app.anim.data.Actor;
import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.GameLogic;
import app.anim.data.GameScreen;
import app.anim.data.LevelData;
import app.anim.data.TileRenderer;
import gfx.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the map, sprites and text on a 240x320 screen. Play-field drawing
 * is shifted down 43 pixels, and world y is flipped so that it grows upward inside a
 * 260-pixel-tall view.
 */
public class GameCanvas extends FullCanvas
  implements GameConstants, GameData, TileRenderer, Runnable
{
  public int textColor = 13673568;

  public GameLogic gameState;
  public static Graphics graphics;
  byte[] animFrames = { 0, 1 };
  int animFrame = 0;
  int frameTimer = 2;

  public void drawMapFrame(Actor ac, Image[][][][] anim_images, short[][][] anim_src, short[][][][] anim_deltas, short[][][][] anim_decodes, short[][][] anim_trans, short[][][] anim_translate, int x2, int y2, int clip_x, int clip_y, int clip_w, int clip_h)
  {
    int x = 0;
    int y = 0;
    // Bit 7 of maxHealth is masked off before it is used as a level index. Levels 5 to 18 are
    // skipped unless solid[2] is set and the actor is visible.
    if (((ac.maxHealth & 0xFFFFFF7F) >= 5) && ((ac.maxHealth & 0xFFFFFF7F) < 19) && 
      ((!((GameScreen)ac).solid[2]) || (!((GameScreen)ac).visible))) {
      return;
    }
    int[] caliber = null;
    short[] calibers = null;
    int level = ac.maxHealth & 0xFFFFFF7F;
    int scrool = ac.frame;
    int dir = -1;
    x = ac.x - x2 + x;
    // Flips world y into screen y. For example, ac.y 100 with y2 0 gives 160; the 43-pixel shift
    // is added at draw time.
    y = 260 - (ac.y - y2) + y;
    if (level <= 4) {
      caliber = ((LevelData)ac).buffer;
      calibers = ((LevelData)ac).tileHeights;
    } else if (level < 19) {
      caliber = ((GameScreen)ac).scores;
      calibers = ((GameScreen)ac).timers;
    }

    int frameLength = anim_decodes[level][ac.hitbox[0]][scrool][1];
    int images_count = anim_deltas[level][frameLength].length;
    int[][] hit_box = new int[2][3];
    int[] h_box = new int[2];
    int[] tmp_box = new int[2];
    for (int i = 0; i < images_count; ++i) {
      int imageN = anim_deltas[level][frameLength][i][0];

      int[] ret = gameState.getOffset(anim_src, anim_deltas, level, frameLength, i);
      int[] size = gameState.getSize(anim_src, anim_deltas, level, frameLength, i);
      int[][] hitbox = gameState.getHitbox(anim_deltas, level, frameLength, i);

      boolean flip = ac.layer == 2;
      if (flip) {
        // Mirrors each part around the actor's x when layer is 2. An offset of 3 with width 10
        // becomes -13, so the part spans -13 to -3.
        ret[0] = (0 - (ret[0] + size[0]));
      }
      int align = gameState.getAlign(hitbox);

      // The clip is reset for every part because clipRect only narrows the current clip. Without
      // the reset, each part would be cut by the previous part's rectangle.
      graphics.setClip(clip_x + 0, clip_y + 0, clip_w, clip_h);
      graphics.clipRect(x + ret[0] + 0, y + ret[1] + 43, size[0], size[1]);
      SpriteDrawer.drawFrameRegion(anim_images[level][anim_src[level][imageN][0]][0], x + ret[0] + 0, y + ret[1] + 43, anim_src[level][imageN][1], anim_src[level][imageN][2], anim_src[level][imageN][3], anim_src[level][imageN][4], ac.layer, 4 | 0x10, graphics, align);
    }
    graphics.setClip(0, 0, 240, 320);
    graphics.setColor(16711680);
    // The number is drawn only for levels up to 18, where calibers is assigned, and only while
    // hotspots[1] is below hotspots[0].
    if ((calibers != null) && (ac.hotspots[1] < ac.hotspots[0])) {
      int value = caliber[3];
      x = ac.hotspots[2] - 8 - x2 + 0;
      y = 260 - (ac.hotspots[3] + ac.hotspots[1] * 2 - y2) + 43;
      drawNumber(value, anim_images[25][0][0][0], x, y, 4 | 0x10, anim_src[25]);
    }
  }

  public void paintSprites(short[][] buffer, Image[] inImages, int width, int height, short[][] bonuses, Graphics g, int w, int h)
  {
    Graphics gg = g == null ? graphics : g;
    gg.setClip(0, 43, w, h);
    // Tiles are 20 pixels. Ws and Hs round up, so w 230 gives 12 columns and a partly visible tile
    // is still drawn.
    int Ls = width / 20;
    int Ds = height / 20;
    int Ws = w / 20 + (w % 20 == 0 ? 0 : 1);
    int Hs = h / 20 + (h % 20 == 0 ? 0 : 1);
    if (buffer.length < 1) {
      return;
    }
    if (buffer[0].length <= 0) {
      return;
    }
    int id = -1;
    // Starts one column early when possible, and adds a column when width is not a multiple of 20,
    // so partly scrolled-in tiles at either edge are drawn.
    for (int i = Ls > 0 ? Ls - 1 : Ls; i < Ls + Ws + (width % 20 == 0 ? 0 : 1); ++i) {
      for (int j = Ds; j < Ds + Hs + (height % 20 == 0 ? 0 : 1); ++j)
      {
        if ((i < 0) || (i >= buffer.length) || (j < 0) || (j >= buffer[0].length))
        {
          continue;
        }

        // A cell packs the tile id in the high bits and a 0 to 7 transform in the low 3 bits.
        // Cells with ids outside bonuses are skipped.
        id = buffer[i][j] >> 3;

        if ((id < 0) || (id >= bonuses.length)) {
          continue;
        }

        SpriteDrawer.drawRegion(inImages[bonuses[id][0]], bonuses[id][1], bonuses[id][2], bonuses[id][3], bonuses[id][4], 0 + i * 20 - width, 43 + (h - (j * 20 - height)), 4 | 0x20, buffer[i][j] & 0x7, gg);
      }
    }
  }

  public void paintSpriteArray(short[] buffer, Image[] inImages, int width, int height, short[][] alpha, Graphics g, int w, int h)
  {
    Graphics gg = g == null ? graphics : g;
    int Ws = width / 20;
    int Ds = height / 20;
    gg.setClip(0, 43, w, h);
    // The buffer holds triples of tile x, tile y and a packed id/transform value. Negative packed
    // values are skipped.
    for (int i = 0; i < buffer.length; i += 3) {
      if (buffer[(i + 2)] < 0) {
        continue;
      }

      int id = buffer[(i + 2)] >> 3;

      // When both animFrames entries match, ids 56 and 57 swap in the caller's buffer on every
      // call. The transform bits are kept.
      if ((animFrames[0] == animFrames[1]) && (id == 7 * 8))
        buffer[(i + 2)] = (short)(buffer[(i + 2)] & 0x7 | ++id << 3);
      else if ((animFrames[0] == animFrames[1]) && (id == 7 * 8 + 1))
        buffer[(i + 2)] = (short)(buffer[(i + 2)] & 0x7 | --id << 3);
      // Culls objects outside the view in tile units, with one spare tile above and below.
      if (buffer[i] + alpha[id][3] / 20 < Ws)
      {
        continue;
      }
      if (buffer[i] > Ws + w / 20) {
        continue;
      }
      if (buffer[(i + 1)] + alpha[id][4] / 20 < Ds - 1)
      {
        continue;
      }
      if (buffer[(i + 1)] > Ds + h / 20 + 1)
      {
        continue;
      }

      SpriteDrawer.drawRegion(inImages[alpha[id][0]], alpha[id][1], alpha[id][2], alpha[id][3], alpha[id][4], 0 + buffer[i] * 20 - width, 43 + (h - (buffer[(i + 1)] * 20 - height)), 4 | 0x20, buffer[(i + 2)] & 0x7, gg);
    }
  }

  public void drawImageAt(Image img, int type, int x, int y, int stateTime, int state, int texture_props) {
  }
  public void drawColumns(int[][] columns, Image[] inImages, int mapUsed, int x, int y, short[][] spawn) {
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
      // Each _old entry is a spawn index, an x offset in tiles and a y offset in tiles. The outer
      // index is mapUsed, then columns[i][2].
      for (int j = 0; j < _old[mapUsed][columns[i][2]].length; ++j)
      {
        SpriteDrawer.drawRegion(inImages[spawn[_old[mapUsed][columns[i][2]][j][0]][0]], spawn[_old[mapUsed][columns[i][2]][j][0]][1], spawn[_old[mapUsed][columns[i][2]][j][0]][2], spawn[_old[mapUsed][columns[i][2]][j][0]][3], spawn[_old[mapUsed][columns[i][2]][j][0]][4], 0 + columns[i][0] + _old[mapUsed][columns[i][2]][j][1] * 20 - x, 43 + (260 - (columns[i][1] + _old[mapUsed][columns[i][2]][j][2] * 20 - y)), 4 | 0x20, 0, graphics);
      }

      if (_new[mapUsed][columns[i][2]].length <= 0) continue;
      // A _new row holds two 3-byte frames, and animFrame * 3 picks the frame's spawn index and
      // offsets.
      SpriteDrawer.drawRegion(inImages[spawn[_new[mapUsed][columns[i][2]][(animFrame * 3)]][0]], spawn[_new[mapUsed][columns[i][2]][(animFrame * 3)]][1], spawn[_new[mapUsed][columns[i][2]][(animFrame * 3)]][2], spawn[_new[mapUsed][columns[i][2]][(animFrame * 3)]][3], spawn[_new[mapUsed][columns[i][2]][(animFrame * 3)]][4], 0 + columns[i][0] + _new[mapUsed][columns[i][2]][(animFrame * 3 + 1)] * 20 - x, 43 + (260 - (columns[i][1] + _new[mapUsed][columns[i][2]][(animFrame * 3 + 2)] * 20 - y)), 4 | 0x20, 0, graphics);
    }
  }

  public void drawSprite(Image[][][] inImages, int index, int x, int y, short[][] frames)
  {
    SpriteDrawer.drawRegion(inImages[frames[index][0]][0][0], frames[index][1], frames[index][2], frames[index][3], frames[index][4], x, y, 4 | 0x10, 0, graphics);
  }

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
        // Layout 1 centres the box on y. For example, 3 lines of 16 pixels give boxH 48 and boxY y
        // - 24.
        boxY = y - (lineCount * lineHeight >> 1);
        boxH = lineCount * lineHeight;
        break;
      default:
        break;
    }
    int textX = boxX + 4;
    int textY = boxY + 4;
    if ((anchor & 1) == 1) {
      textX = boxX + (width >> 1);
    }
    if ((anchor & 2) == 2) {
      textY = boxY + (height >> 1);
    }
    graphics.setClip(boxX + 0, boxY + 43, boxW, boxH);
    graphics.setColor(backColor);
    // The fill stops one row short so the bottom border line drawn at boxH - 1 stays visible.
    graphics.fillRect(boxX + 0, boxY + 43, boxW, boxH - 1);
    graphics.setColor(textColor);
    graphics.drawLine(boxX + 0, boxY + 43, boxX + boxW + 0, boxY + 43);
    graphics.drawLine(boxX + 0, boxY + boxH - 1 + 43, boxX + boxW + 0, boxY + boxH - 1 + 43);
    if (showText == 1) {
      graphics.setColor(fontColor);
      int shown = 0;
      for (int i = firstLine; i < lines.length && shown < maxLines; i++, shown++) {
        // Rows advance 16 pixels regardless of lineHeight. Drawing stops at maxLines or at the end
        // of lines.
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

  public void drawCenteredLines(String[] lines, int top, int lineHeight)
  {
    graphics.setFont(fonts[0]);
    // clipRect only intersects with the current clip, so it cannot widen a narrower clip.
    graphics.clipRect(0, 0, 240, 320);
    graphics.setColor(textColor);
    for (int i = 0; i < lines.length; i++) {
      // Lines whose baseline position is at or above y 0 are not drawn.
      if (top + i * lineHeight > 0) {
        graphics.drawString(lines[i], 120, top + i * lineHeight, 1 | 0x10);
      }
    }
  }

  public void keyPressed(int keyCode)
  {
    gameState.pressKey(keyCode);
  }

  public void drawTileAt(Image[][][] inImages, int x, int y, short[][] map, short mapUsed)
  {
    int[][][] _frame = { { { 19, 12, 17, 0 }, { 14, 133, 15, 0 }, { 6, 28, 17, 0 }, { 6, 142, 31, 0 }, { 6, 44, 17, 0 }, { 6, 53, 17, 0 }, { 6, 44, 31, 0 }, { 6, 51, 31, 0 }, { 6, 28, 31, 0 }, { 19, 149, 31, 4 }, { 6, 117, 15, 0 }, { 6, 101, 15, 0 }, { 6, 85, 15, 0 }, { 16, 12, 47, 0 }, { 16, 12, 63, 0 }, { 16, 12, 79, 0 }, { 16, 12, 95, 0 }, { 16, 12, 111, 0 }, { 16, 12, 127, 0 }, { 16, 12, 143, 0 }, { 16, 12, 159, 0 }, { 19, 12, 174, 6 }, { 19, 149, 174, 2 }, { 7, 28, 187, 0 }, { 7, 44, 187, 0 }, { 7, 60, 187, 0 }, { 7, 76, 187, 0 }, { 7, 92, 187, 0 }, { 7, 108, 187, 0 }, { 7, 124, 187, 0 }, { 7, 139, 187, 0 }, { 15, 162, 47, 0 }, { 15, 162, 63, 0 }, { 15, 162, 79, 0 }, { 15, 162, 95, 0 }, { 15, 162, 111, 0 }, { 15, 162, 127, 0 }, { 15, 162, 143, 0 }, { 15, 162, 159, 0 }, { 19, 12, 31, 0 }, { 12, 67, 25, 0 }, { 19, 69, 15, 0 } }, { { 5, 0, 0, 0 }, { 5, 96, 0, 4 }, { 2, 16, 0, 0 }, { 2, 32, 0, 0 }, { 2, 48, 0, 0 }, { 2, 64, 0, 0 }, { 2, 80, 0, 0 }, { 1, 16, 32, 0 }, { 0, 0, 32, 0 }, { 1, 32, 32, 0 }, { 1, 48, 32, 0 }, { 1, 64, 32, 0 }, { 1, 80, 32, 0 }, { 0, 96, 32, 4 }, { 4, 0, 16, 0 }, { 4, 96, 16, 4 }, { 3, 16, 16, 0 }, { 3, 32, 16, 0 }, { 3, 48, 16, 0 }, { 3, 64, 16, 0 }, { 3, 80, 16, 0 } } };

    graphics.setFont(fonts[0]);
    graphics.setClip(0, 0, 240, 320);
    // ticks of 80 ms converted to seconds
    int secs = x * 80 / 1000;
    int hh = secs / 60 / 60;
    int mm = (secs - hh * 3600) / 60;
    int ss = secs - hh * 3600 - mm * 60;
    drawIndexedGrid(inImages, _frame[1], 56, 95, map);
    // mapUsed 1 adds the record label and 3 adds the time label. Any other value shows only the
    // duration.
    if (mapUsed == 1) {
      graphics.drawString("Новый рекорд!", 72, 100, 4 | 0x10);
    }
    else if (mapUsed == 3) {
      graphics.drawString("Время: ", 72, 100, 4 | 0x10);
    }
    graphics.drawString(hh + " ч. " + mm + " м. " + ss + " с. ", 72, 116, 4 | 0x10);
  }

  public void showNotify()
  {
    gameState.resume();
  }

  public void hideNotify()
  {
    gameState.pause();
  }

  public void keyReleased(int keyCode)
  {
    gameState.releaseKey(keyCode);
  }

  public void setFrameImages(Image[] images, int numberImage) {
    graphics.setClip(0, 0, 240, 320);

    // Falls back to whichever of images 1 and 2 exists. If neither exists, the "no image" message
    // is shown instead. The array needs at least 3 slots.
    if ((images[2] == null) && (images[1] == null)) {
      numberImage = 0;
    }
    if ((numberImage == 1) && (images[1] == null)) {
      numberImage = 2;
    }
    if ((numberImage == 2) && (images[2] == null)) {
      numberImage = 1;
    }

    // Image 1 gets a black background and every other case a white one.
    graphics.setColor(numberImage == 1 ? 0 : 16777215);
    graphics.fillRect(0, 0, 240, 320);
    if ((numberImage != 2) && (numberImage != 1))
    {
      graphics.setColor(16711680);
      graphics.drawString("Нет изображения ", 120, 160, 1 | 0x10);
      return;
    }

    graphics.drawImage(images[numberImage], 120, 160, 1 | 0x2);
  }

}
