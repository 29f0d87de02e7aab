import app.anim.data.GameConstants;
import app.anim.data.GameData;
import app.anim.data.GameLogic;
import app.anim.data.TileRenderer;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements GameConstants, GameData, TileRenderer, Runnable {

	public static Graphics graphics;

	public GameLogic gameState;

	public int lineHeight = GameData.fonts[0].getHeight();

	public int textColor = 0xd0a460;

	byte animFrame2 = 0;

	byte prevScreen = 0;
	byte animTick   = 0;

	public void loadAnimationSet(Image[][][][] images, byte[] menuOrder, byte[] menu, int maxMenu, short[][][] frames) {
		int[][][] dat = {{{21,0,0,4},{20,11,2,0},{20,27,2,0},{20,43,2,0},{20,59,2,0},{21,75,0,0}}};
		graphics.setFont(GameData.fonts[0]);
		graphics.setClip(0,0,240,320);
		graphics.setColor(320);
		drawBackground(images[maxMenu][frames[maxMenu][15][0]][0][0],18, frames[maxMenu], 0,0, 240,320);
		String[] str = {"Игра","Настройки","Помощь","Авторы","Выход"};
		int yy = 170;
		int xx = 140;
		for ( int i = 0 ; i < menuOrder.length ; i ++ ) {
			// The selected entry is skipped here so that it is drawn only once, after the others,
			// and ends up on top.
			if ( i != menu[2] ) {
				drawLayout(images[maxMenu],dat[0], xx+16, yy+i*22, frames[maxMenu]);
				graphics.setColor(textColor);
				graphics.drawString(str[i], xx+48+10, yy+i*22+3, Graphics.TOP|Graphics.HCENTER);
			}
		}

		// the selected entry is drawn last, shifted to the left
		drawLayout(images[maxMenu],dat[0], xx+16-16, yy+(menu[2])*22+2, frames[maxMenu]);
		graphics.setColor(textColor);
		graphics.drawString(str[menu[2]], xx-16+48+10,  yy+(menu[2])*22+5, Graphics.TOP|Graphics.HCENTER);

		drawSoftKeys(images[24], 1, frames[24]);

	}

	public void shiftView(int i, int j) {
		graphics.setFont(GameData.fonts[0]);

		graphics.setColor(textColor);
		graphics.drawString("0 - продолжить", i, j, Graphics.TOP|Graphics.HCENTER);
	}

	public void drawTileRows(Image[][][] images, byte[] menuOrder, byte[] menu, short[][] frames) {

		graphics.setFont(GameData.fonts[0]);

		graphics.setClip(0,0,240,320);

		int[][][] dat = {{{5,83,0,4},{2,20,0,0},{2,40,0,0},{2,60,0,0},{1,20,19,0},{0,0,18,0},{1,40,19,0},{1,60,19,0},{1,74,19,0},{5,0,0,0},{0,83,18,4},{2,80,0,0}}};

		// 25 rows of 16 px cover 400 px, more than the 320 px screen height.
		for ( int i = 0 ; i < 25 ; i ++ ) {
			// Rows 54..57 of frames give a background per menuIndex 0..3. Any other index falls
			// back to row 54.
			if ( gameState.menuIndex < 4 ) {
				render.SpriteDrawer.drawRegion(images[frames[gameState.menuIndex+54][0]][0][0],frames[gameState.menuIndex+54][1], frames[gameState.menuIndex+54][2], frames[gameState.menuIndex+54][3], frames[gameState.menuIndex+54][4], 0, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
				render.SpriteDrawer.drawRegion(images[frames[gameState.menuIndex+54][0]][0][0],frames[gameState.menuIndex+54][1], frames[gameState.menuIndex+54][2], frames[gameState.menuIndex+54][3], frames[gameState.menuIndex+54][4], 120, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
			} else {
				render.SpriteDrawer.drawRegion(images[frames[54][0]][0][0],frames[54][1], frames[54][2], frames[54][3], frames[54][4], 0, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
				render.SpriteDrawer.drawRegion(images[frames[54][0]][0][0],frames[54][1], frames[54][2], frames[54][3], frames[54][4], 120, i*16, Graphics.TOP|Graphics.LEFT, 0, graphics);
			}
		}

		final String str[] = {"Назад","Опции","Помощь","Меню"};
		int x = 140;
		int y = 150;
		for ( int i = 0 ; i < menuOrder.length ; i ++ ) {
			if ( i != menu[2] ) {
				drawLayout(images, dat[0], x, y-10+i*38, frames);
				graphics.setColor(textColor);
				graphics.drawString(str[i],x+52,y-10+8+i*38, Graphics.TOP|Graphics.HCENTER);
			}
		}
		drawLayout(images, dat[0], x-16, y-10+4+(menu[2])*38, frames);
		graphics.setColor(textColor);
		graphics.drawString(str[menu[2]],x-16+52,y-10+12+(menu[2])*38, Graphics.TOP|Graphics.HCENTER);

		drawSoftKeys(images, 0, frames);

	}

	public void drawScene(Image[][][] images, byte[] menuOrder, byte[] menu, int ang, int menuScroll, byte[] cStats, Image[][][][] images1, short[][][] frames1, short[][][][] frames2, short frames3[][][][], short[][][] frames4, int offsetX, int offsetY) {
		graphics.setFont(GameData.fonts[0]);
		int[][][] dat = {{{19,20,101,0},{6,40,101,0},{6,84,101,0},{6,171,102,0},{6,107,99,0},{6,127,99,0},{6,151,102,0},{19,200,118,4},{13,191,102,0},{16,20,116,0},{16,20,136,0},{16,20,156,0},{16,20,176,0},{19,20,184,6},{7,40,201,0},{7,60,201,0},{7,80,201,0},{7,100,201,0},{7,120,201,0},{7,140,201,0},{7,160,201,0},{7,180,201,0},{19,200,184,2},{15,217,138,0},{15,217,158,0},{15,217,172,0},{6,184,118,0},{6,164,118,0},{6,147,118,0},{6,87,118,0},{6,71,118,0},{6,23,118,0},{13,61,101,0},{6,43,118,0},{6,59,118,0},{19,104,99,0},{14,147,99,0},{6,64,101,0},{6,41,101,0}}};
		graphics.setClip(0,0,240,320);
		drawLayout(images,dat[0], 1,1, frames1[24]);
		graphics.setClip(0,0,240,320);
		byte[] animTable = {0,1,0,0,0,1,0,1,0,0,0,4,0,0};
		// restart the preview animation when another entry is selected
		if ( prevScreen != menu[0] ) {
			prevScreen = menu[0];
			animFrame2  = 0;
			animTick    = 0;
		}
		animTick++;
		// Column 1 of the current animation row is how many calls the frame stays on screen. The
		// tick wraps to 0 once it goes past that count, and only then does the frame advance.
		if ( animTick > frames3[prevScreen][animTable[prevScreen-5]][animFrame2][1] ) {
			animTick = 0;
		}
		if ( animTick == 0 ) {
			animFrame2++;
			// The frame index wraps once it passes length-2, so the last row of each animation is
			// never drawn as a frame.
			if ( animFrame2 > frames3[prevScreen][animTable[prevScreen-5]].length-2 ) {
				animFrame2 = 0;
			}
		}
		String[] names = {"Зомби","Лет. Мышь","Лет. Обезьяна","Книга","Скелет","Амфибия","Арфа","Доспехи", "Ведьма", "Смерть", "Лидер Лет. Обезьян","Суккуб","Рыба","Граф"};
		int xOff[] = {-16,-16,-16,-16,-16,-16,-16,-31,-16,-8,-16,-16,-28,-28};
		graphics.setColor(textColor);
		graphics.setClip(22,103, 33, 43);
		int tX = 80;
		int tY = 131;
		// All per-entry tables (unlocked, names, xOff, animTable, textTable) start at entry 5.
		// menu[0] must therefore be in 5..18, or the index goes below zero or past the 14 entries.
		if ( gameState.unlocked[menu[0]-5] > 0 ) {
			drawSceneLayer(menu[0], animTable[menu[0]-5], animFrame2,1,   53,137+xOff[menu[0]-5],   images1[menu[0]], frames1, frames2, frames3, frames4, 0,0);
			graphics.setClip(0,0,240,320);
			graphics.drawString(names[menu[0]-5], tX,tY,Graphics.TOP|Graphics.LEFT);
			// Entries below 14 show their experience value. Entry 14 and above show fixed text and
			// a record time read from stats[107 + menu[0] - 14].
			if ( menu[0] < 14 ) {
				graphics.drawString("Опыт:"+GameData.experienceTable[menu[0]], tX, tY+lineHeight, Graphics.TOP|Graphics.LEFT);
			} else {
				graphics.drawString("Опыт: Много", tX, tY+lineHeight, Graphics.TOP|Graphics.LEFT);
			}
			graphics.drawString(textTable[1][4][menu[0]-5][0], tX,tY+lineHeight*2,Graphics.TOP|Graphics.LEFT);
			int ii = 0;
			int jj = 0;
			// itemCosts holds pairs, so only every second element is used as an item name index.
			// Names are laid out two per row, 100 px apart.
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
				int t = (((gameState.stats[107+menu[0]-14]*80)/1000));
				// Example: a stored value of 50000 gives 50000*80/1000 = 4000 s, so h = 1, m = 6
				// and s = 40. A value of 0 gives 0:0:0, which is shown as "Нет".
				int h = ((t)/3600);
				int m = ((t - h*3600)/60);
				int s = ((t - h*3600 - m*60));
				if ( gameState.stats[106] > 0 ) {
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
		drawSoftKeys(images, 0, frames1[24]);

	}

	public void drawSceneLayer(int ch, int anim, int frame, int trans, int x, int y, Image[][][] images, short[][][] frames1,  short[][][][] frames2, short frames3[][][][], short[][][] frames4, int offsetX, int offsetY) {
		int ch2 = ch;
		int x1=x-offsetX;
		// Scene y grows upward from the bottom of the 260 px viewport that starts at y = 43.
		int y1=260-(y-offsetY);
		int curMvs = -1;

		short frameInx = frames3[ch2][anim][frame][1];
		int[][] globalRanges = new int[2][3];
		int[] relanim = new int[2];
		int[] relcA = new int[2];

		for ( int i = 0 ; i < frames2[ch2][frameInx].length ; i ++ ) {

			short curFrame = frames2[ch2][frameInx][i][0];

			int[] off = gameState.getPartOffset(frames1,frames2,ch2, frameInx, i);
			int[] sz  = gameState.getPartSize(frames1,frames2,ch2,frameInx, i);
			int[][] rangesCA = gameState.getPartRanges(frames2,ch2,frameInx, i);
			int localFrameInx = gameState.getRangeFrame(rangesCA);

			// mirrored parts are placed on the other side of the origin
			if ( trans == 2 ) {
				// Example: a part with offset 5 and width 10 is placed at -15, mirroring its span
				// [5, 15] to [-15, -5].
				off[0] = 0-(off[0]+sz[0]);
			}

			// clipRect only narrows the current clip, so it is reset to the scene viewport before
			// each part. Without this, each part would be clipped to every earlier part's
			// rectangle.
			graphics.setClip(0, 43, 240, 260);
			graphics.clipRect(x1+off[0], y1+off[1]+43, sz[0], sz[1]); 
			render.SpriteDrawer.drawFrame(images[frames1[ch2][curFrame][0]][0],x1+off[0], y1+off[1]+43,frames1[ch2][curFrame][1], frames1[ch2][curFrame][2],frames1[ch2][curFrame][3],frames1[ch2][curFrame][4],trans,Graphics.TOP|Graphics.LEFT,graphics,localFrameInx);

		}

	}

	public void drawPalette(short[] pallete, Image[] xBuff8, Image[] xBufGBA, boolean saveCorners, int savedBackColor, short[][] attrPal) {
		graphics.setClip(0, 0, 240, 320);
		switch ( savedBackColor ) {
		// Values 0 to 2 draw nothing.
		case 0:case 1:case 2:break;
		case 3:graphics.fillRect(0,320+attrPal[0][1]+43, 240,-attrPal[0][1]);break;
		}
	}

}
