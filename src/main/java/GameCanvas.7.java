import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.GameLogic;
import app.anim.data.TileRenderer;
import render.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the save-slot and item menus on a fixed 240x320 layout, using sprite table rows of image
 * index, x, y, width and height.
 */
public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {
  /**
   * Row spacing in both menus comes from fonts[0], the font each menu selects before drawing.
   */
  public int lineHeight = fonts[0].getHeight();
  public int textColor = 13673568;
  public GameLogic gameState;
  /**
   * Shared by every draw method, so it must be assigned before any menu is drawn.
   */
  public static Graphics graphics;
  public int[] choices;

  { choices = new int[20]; }

  /**
   * Each slotInfo row holds a level (or -1 when no level is stored) and a location index. Slots
   * longer than two entries would overrun slotNames.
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
    // Anchor 17 is HCENTER | TOP, which centres the text on x 120. Anchor 20, used elsewhere, is
    // TOP | LEFT.
    graphics.drawString("\u0418\u0433\u0440\u0430", 120, 4, 17);
    String[] slotNames = {"\u0421\u043b\u043e\u0442 I", "\u0421\u043b\u043e\u0442 II"};
    String[] locationNames = {" ", "\u041f\u043e\u0434\u0437\u0435\u043c\u0435\u043b\u044c\u0435", "\u0414\u0432\u043e\u0440 \u0437\u0430\u043c\u043a\u0430", "\u0411\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0430 \u0437\u043b\u0430", "\u041a\u0440\u0430\u0441\u043d\u0430\u044f \u0447\u0430\u0441\u043e\u0432\u043d\u044f", "", ""};
    // Slot rows sit 112 px apart. Slot 0's text starts at y 56 and slot 1's at y 168.
    for (int slot = 0; slot < slots.length; ++slot) {
      // A positive flag at 112 + slot draws that slot's label outlined in red instead of plain
      // text.
      if (this.gameState.flags[112 + slot] > 0) {
        String label = slotNames[slot] + " \u0420\u0435\u0436\u0438\u043c \u041e\u0445\u043e\u0442\u043d\u0438\u043a\u0430 ";
        this.drawOutlinedString(label, 46, top + slot * 112 + 8, 20, graphics, fonts[0], 16711680, 0);
      } else {
        graphics.drawString(slotNames[slot], 46, top + slot * 112 + 8, 20);
      }

      if (slotInfo[slot][0] == -1) {
        graphics.drawString("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0438\u0433\u0440\u043e\u043a\u0430: \u041d\u0435\u0442", 46, top + slot * 112 + 8 + this.lineHeight, 20);
      } else {
        String level = "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0438\u0433\u0440\u043e\u043a\u0430: " + slotInfo[slot][0];
        graphics.drawString(level, 46, top + slot * 112 + 8 + this.lineHeight, 20);
      }

      // The stored location is offset by one, so -1 maps to entry 0. Valid stored values run from
      // -1 to 5 for this seven-entry table.
      String place = "\u041c\u0435\u0441\u0442\u043e: " + locationNames[slotInfo[slot][1] + 1];
      graphics.drawString(place, 46, top + slot * 112 + 8 + this.lineHeight * 2, 20);
      if (cursor[2] == slot) {
        Image image = images[sprites[8][0]][0][0];
        short srcX = sprites[8][1];
        short srcY = sprites[8][2];
        short srcW = sprites[8][3];
        short srcH = sprites[8][4];
        SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, 30, top + slot * 117 + 20, 20, 3, graphics);
      }
    }

    graphics.drawString("0 - \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435", 120, 300, 17);
    drawTileGroup(images, frames[1], 0, 0, sprites);
    // Mode 0 draws the confirmation frame and prompt after the main frame so they appear on top.
    // The colour is restored afterwards so the bottom line keeps the normal text colour.
    if (mode == 0) {
      drawTileGroup(images, frames[0], 8, 16, sprites);
      graphics.setColor(16711680);
      graphics.drawString("\u0423\u0434\u0430\u043b\u0438\u0442\u044c?", 120, 126, 17);
      graphics.setColor(this.textColor);
    }

    drawTileLine(images, 0, sprites);
  }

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
    // Resets the clip to the full 240x320 screen, so clipping left by earlier drawing cannot cut
    // off this menu.
    graphics.setClip(0, 0, 240, 320);
    drawTileGroup(images, frames[0], 1, 1, sprites);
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
      // Wraps the row into the item list. Adding the list length keeps the remainder non-negative
      // while row - scroll + cursor[2] stays above -length; with 10 items, cursor 0, scroll 2, row
      // 0 this gives (0-2+0+10)%10 = 8.
      int index = Math.abs((row - scroll + cursor[2] + itemOrder.length) % itemOrder.length);

      // Each item slot is drawn from its pair in itemSprites: entry 2n is the icon and entry 2n+1
      // is the overlay.
      for (int pass = 0; pass < 2; pass += 2) {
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
          // Undiscovered items show sprite 52 in place of their icon, and their name and
          // description show "???".
          Image image = images[sprites[52][0]][0][0];
          short srcX = sprites[52][1];
          short srcY = sprites[52][2];
          short srcW = sprites[52][3];
          short srcH = sprites[52][4];
          int y = top + row * this.lineHeight;
          SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, left + 2, y, 20, 0, graphics);
        }
      }

      // The count is drawn for every row, including undiscovered items.
      graphics.drawString("x " + counts[itemOrder[index]], left + 39, top + row * this.lineHeight, 20);
      if (discovered[itemOrder[index]] > 0) {
        graphics.drawString(itemNames[itemOrder[index]], left + 80 - 15, top + row * this.lineHeight, 20);
      } else {
        graphics.drawString("???", left + 80 - 15, top + row * this.lineHeight, 20);
      }

      int descLeft = 20;
      int descTop = 150;
      if (index == cursor[2]) {
        // choices[4] / 2 picks the cursor sprite, so choices[4] must stay within 0..3: values 0
        // and 1 give sprite 42, and 2 and 3 give sprite 52.
        Image image = images[sprites[cursorSprites[this.choices[4] / 2]][0]][0][0];
        short srcX = sprites[cursorSprites[this.choices[4] / 2]][1];
        short srcY = sprites[cursorSprites[this.choices[4] / 2]][2];
        short srcW = sprites[cursorSprites[this.choices[4] / 2]][3];
        short srcH = sprites[cursorSprites[this.choices[4] / 2]][4];
        int y = top + row * this.lineHeight;
        SpriteDrawer.drawRegion(image, srcX, srcY, srcW, srcH, left + 2, y, 20, 0, graphics);
        if (discovered[itemOrder[index]] > 0) {
          // Starts at entry 1, so entry 0 of each item's text is never shown in the description
          // area. An item with one entry shows no description.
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
    // The scroll bar position compares the cursor index with the last valid index, so an empty
    // itemOrder gives -1 here.
    this.drawScrollBar(images, sprites, 190, 129, cursor[2], 65, lastIndex);
    drawTileLine(images, 0, sprites);
  }
}
