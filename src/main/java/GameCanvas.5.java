import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.TileRenderer;
import render.SpriteDrawer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
  extends FullCanvas
  implements GameConstants, GameData, TileRenderer, Runnable
{
        /**
         * Row spacing for every list and ingredient line follows the first font's height.
         */
        public  int lineHeight = GameData.fonts[0].getHeight();
        public  int textColor = 0xD0A460;
	public static Graphics graphics;
	public int[] choices = new int[20];

/**
 * Draws the formula screen: the background grid, the scrolling material list, the result and
 * ingredient lines of the selected formula, then an optional status panel and message.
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

  // Reset the clip to the full 240x320 screen so a clip left from earlier drawing does not cut the
  // scene.
  graphics.setClip(0, 0, 240, 320);
  drawIndexedGrid(images, layout[0], 0, 0, sprites);

  int listX = 183;
  int listY = 65;
  int lastMaterial = materialIds.length - 1;
  // The list starts at x 40 (183 - 143) with the scroll bar at x 183. selection[0][2] is the
  // highlighted material index.
  drawScrollList(listX - 143, listY, images, componentIndices, materialIds, selection[0], scrollOffset, itemCount, selection[0][0], materialStates, materialCounts, sprites);
  drawScrollBar(images, sprites, listX, listY, selection[0][2], 60, lastMaterial);

  graphics.setColor(textColor);
  graphics.drawString("\u0412\u044b\u0431\u043e\u0440 \u0444\u043e\u0440\u043c\u0443\u043b\u044b:", 35, 42, 4 | 0x10);
  int textX = 35;
  int resultY = 132;
  int ingredientsY = 188;
  graphics.drawString("\u0418\u043d\u0433\u0440\u0435\u0434\u0438\u0435\u043d\u0442\u044b:", 35, ingredientsY, 4 | 0x10);
  System.out.println(GameData.formulas.length + "  " + (selection[0][0] - 10));

  // formula rows: [0] ingredient id/amount pairs, [1] result id and amount, [2] id that unlocks the formula
  int formula = selection[0][0] - 10;
  // Three-row formulas are drawn only when their unlocking id is 25..28, and are revealed once
  // that id's state is positive. Two-row formulas are revealed by the selected entry's own state.
  if (GameData.formulas[formula].length == 3) {
    if (GameData.formulas[formula][2][0] >= 25 && GameData.formulas[formula][2][0] <= 28) {
      // Ingredients come in id/amount pairs laid out in two columns 90 px apart, two per line. For
      // example, slot 3 sits 90 px right and one lineHeight below slot 0.
      for (int k = 0, slot = 0; k < GameData.formulas[formula][0].length; k += 2, slot++) {
        // Item ids must be at least 2 and inside spriteIndex; ids whose entry is 0 fall back to
        // sprite row 0.
        int sprite = spriteIndex[GameData.formulas[formula][0][k] - 2];
        if (materialStates[GameData.formulas[formula][2][0]] > 0) {
          SpriteDrawer.drawModel(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10, 0, graphics);
          // An ingredient is shown in red when the formula needs more of it than is owned.
          if (GameData.formulas[formula][0][k + 1] > materialCounts[GameData.formulas[formula][0][k]]) {
            graphics.setColor(0xFF0000);
          } else {
            graphics.setColor(textColor);
          }
          // The amount text starts 29 px right of the icon so it clears the sprite.
          graphics.drawString(GameData.formulas[formula][0][k + 1] + "/[" + materialCounts[GameData.formulas[formula][0][k]] + "] ", textX + 5 + 29 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10);
        } else {
          graphics.setColor(textColor);
          graphics.drawString("???", textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10);
        }
      }
      if (materialStates[GameData.formulas[formula][2][0]] > 0) {
        graphics.setColor(textColor);
        graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: " + itemNames[GameData.formulas[formula][1][0]], 35, resultY + 2, 4 | 0x10);
        int sprite = spriteIndex[GameData.formulas[formula][1][0] - 2];
        SpriteDrawer.drawModel(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5, resultY + lineHeight, 4 | 0x10, 0, graphics);
        graphics.drawString(GameData.formulas[formula][1][1] + "/ \u0411\u044b\u043b\u043e [" + materialCounts[GameData.formulas[formula][1][0]] + "] ", textX + 5 + 29, resultY + 2 + lineHeight, 4 | 0x10);
      } else {
        graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: ???", textX, resultY + 2, 4 | 0x10);
      }
    }
  } else {
    if (materialStates[selection[0][0]] > 0) {
      graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: " + itemNames[GameData.formulas[formula][1][0]], textX, resultY, 4 | 0x10);
      int sprite = spriteIndex[GameData.formulas[formula][1][0] - 2];
      SpriteDrawer.drawModel(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5, resultY + lineHeight, 4 | 0x10, 0, graphics);
      graphics.drawString(GameData.formulas[formula][1][1] + "/ \u0411\u044b\u043b\u043e [" + materialCounts[GameData.formulas[formula][1][0]] + "] ", textX + 5 + 29, resultY + lineHeight, 4 | 0x10);
    } else {
      graphics.drawString("\u0420\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442: ???", textX, resultY + 2, 4 | 0x10);
    }
    for (int k = 0, slot = 0; k < GameData.formulas[formula][0].length; k += 2, slot++) {
      int sprite = spriteIndex[GameData.formulas[formula][0][k] - 2];
      if (materialStates[selection[0][0]] > 0) {
        SpriteDrawer.drawModel(images[sprites[sprite][0]][0][0], sprites[sprite][1], sprites[sprite][2], sprites[sprite][3], sprites[sprite][4], textX + 5 + slot % 2 * 90, ingredientsY + lineHeight + slot / 2 * lineHeight, 4 | 0x10, 0, graphics);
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

  // A negative statusIndex means no panel and no message.
  if (statusIndex >= 0) {
    drawPanel(images, 52, 100, sprites);
  }
  // messages and messageColors are indexed together by statusIndex, so both must keep the same
  // length. Entry 1 draws an empty string.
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
 * Draws the message frame from the same tile table as the second layout block, shifted by x and y.
 */
private void drawPanel(Image[][][] image, int x, int y, short[][] sprites) {
  int[][][] layout = { { { 5, 0, 0, 0 }, { 5, 120, 0, 4 }, { 2, 20, 0, 0 }, { 2, 40, 0, 0 }, { 2, 60, 0, 0 }, { 2, 80, 0, 0 }, { 2, 100, 0, 0 }, { 1, 20, 39, 0 }, { 0, 0, 38, 0 }, { 1, 40, 39, 0 }, { 1, 60, 39, 0 }, { 1, 80, 39, 0 }, { 1, 100, 39, 0 }, { 0, 120, 38, 4 }, { 4, 0, 20, 0 }, { 4, 120, 20, 4 }, { 3, 20, 20, 0 }, { 3, 40, 20, 0 }, { 3, 60, 20, 0 }, { 3, 80, 20, 0 }, { 3, 100, 20, 0 } } };

  drawIndexedGrid(image, layout[0], x, y, sprites);
}
private void drawScrollList(int x, int y, Image[][][] image, byte[][] componentIndices, byte[] materialIds, byte[] weapon, int scrollOffset, int itemCount, byte panel, short[] materialStates, short[] materialNeeds, short[][] sprites) {
  int selectedRow = -1;
  int[] cursorSprites = { 42, 52 };

  for (int i = 0; i < itemCount; i++) {
     // Wraps the row into the material list so scrolling cycles around. For example, with 5
     // materials, selection 1 and scrollOffset 3, row 0 shows (0-3+1+5)%5 = 3. Adding the length
     // keeps the sum non-negative while scrollOffset - weapon[2] stays within the length; Math.abs
     // covers the rest.
     int j = Math.abs((i - scrollOffset + weapon[2] + materialIds.length) % materialIds.length);

    graphics.setColor(textColor);
    // Materials with no positive state show "???" and an empty 23x15 box instead of the name and
    // icon.
    if (materialStates[materialIds[j]] > 0) {
      graphics.drawString(itemNames[materialIds[j]], x + 3 + 25, y + i * lineHeight, 0x10 | 4);

      SpriteDrawer.drawModel(image[sprites[23][0]][0][0], sprites[23][1], sprites[23][2], sprites[23][3], sprites[23][4], x + 3, y + i * lineHeight, 0x10 | 4, 0, graphics);
    } else {
      graphics.drawString("???", x + 3 + 25, y + 3 + i * lineHeight, 0x10 | 4);

      graphics.drawRect(x + 3, y + i * lineHeight, 23, 15);
    }
    // Only the row holding the selected material gets the cursor.
    if (j == weapon[2])
    {
         // choices[4]/2 picks one of the two cursor sprites, so choices[4] must stay in 0..3 or
         // the lookup fails.
         SpriteDrawer.drawModel(image[sprites[cursorSprites[choices[4] / 2]][0]][0][0], sprites[cursorSprites[(choices[4] / 2)]][1], sprites[cursorSprites[(choices[4] / 2)]][2], sprites[cursorSprites[(choices[4] / 2)]][3], sprites[cursorSprites[(choices[4] / 2)]][4], x + 3, y + i * lineHeight, 0x10 | 4, 0, graphics);
    }
  }
}
}
