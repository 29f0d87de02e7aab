import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.TileRenderer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import render.SpriteDrawer;

public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {
	public int lineHeight = fonts[0].getHeight();
	public int textColor = 13673568;
	public static Graphics graphics;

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
		// The clip was just reset to the full 240x320 screen so an earlier clip cannot cut off the
		// panel.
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
		// The list starts 143 px left of the scrollbar at x 183, so at x 40.
		int startX = 183 - 143;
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
		// Icons sit 5 px right of the title text column.
		int formulaStartX = 35 + 5;

		// draw formula
		int formulaStartY = 132;
		graphics.drawString("Ингредиенты:", ingredientStartX,
				ingredientStartY, Graphics.TOP | Graphics.LEFT);

		// Formulas are looked up by the selected id minus 10, so ids below 10 throw; an entry with
		// exactly three rows draws no result or ingredients.
		if (formulas[invData[0][0] - 10].length != 3) {

			// A quantity of zero or less hides the formula's contents and shows "???" instead.
			if (quantities[invData[0][0]] > 0) {
				// item formula
				graphics.drawString("Результат: "
						+ itemNames[formulas[invData[0][0] - 10][1][0]],
						formulaMsStartX, formulaStartY, Graphics.TOP
								| Graphics.LEFT);

				// The atlas table starts at item id 2, so a result id below 2 throws; ids mapped
				// to 0 draw atlas entry 0.
				int tmpItem = aSprite[formulas[invData[0][0] - 10][1][0] - 2];

				SpriteDrawer.drawRegion(image[atlasData[tmpItem][0]][0][0],
						atlasData[tmpItem][1], atlasData[tmpItem][2],
						atlasData[tmpItem][3], atlasData[tmpItem][4],
						formulaStartX, formulaStartY + lineHeight,
						Graphics.TOP | Graphics.LEFT, 0, graphics);

				// The result amount and its bracketed capacity go 29 px right of the icon, clear
				// of the sprite.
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
				int tmpItem = aSprite[formulas[invData[0][0] - 10][0][i] - 2];

				if (quantities[invData[0][0]] > 0) {
					// Ingredients fill two columns 90 px apart, row by row; for tmpW 3 the icon
					// goes at x formulaStartX + 90 and y ingredientStartY + 2 * lineHeight.
					SpriteDrawer.drawRegion(image[atlasData[tmpItem][0]][0][0],
							atlasData[tmpItem][1], atlasData[tmpItem][2],
							atlasData[tmpItem][3], atlasData[tmpItem][4],
							formulaStartX + tmpW % 2 * 90, ingredientStartY
									+ lineHeight + tmpW / 2 * lineHeight,
							Graphics.TOP | Graphics.LEFT, 0, graphics);

					// An ingredient turns red when the needed amount is more than the bracketed
					// count; each pass sets the colour again, so red never carries over.
					if (formulas[invData[0][0] - 10][0][i + 1] > capacities[formulas[invData[0][0] - 10][0][i]]) {
						graphics.setColor(0xff0000);
					} else {
						graphics.setColor(textColor);
					}

					// The text sits 2 px lower than its icon's row.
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

		// A negative message draws nothing; the panel goes first so the text lands on top of it.
		if (message >= 0) {

			// message box background
			drawMessagePanel(image, 52, 100, atlasData);

		}

		// message to show player
		String[] s = { "Нет формулы", "",
				"Нет ингредиентов", "Зачаровано!", "Успех!", "Достигнут предел!",
				"Зачаровано!", "Замена?" };
		// Colours line up with the strings above by index.
		int[] c = { 0xff0000, 0xffffff, 0xff0000, 0xff0000, 0xffffff, 0xff0000,
				0xffffff, 0xff0000 };

		// Only 0 to 7 are valid; larger values throw.
		if (message >= 0) {
			graphics.setColor(c[message]);
			graphics.drawString(s[message], 122, 118, Graphics.TOP
					| Graphics.HCENTER);
		}

		// draw the outer panel
		drawPanel(image, 0, atlasData);

	}// end of drawDoubleOverlay()

}// end of GameCanvas.java
