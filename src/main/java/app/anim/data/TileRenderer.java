/*
 * Declares, with no code of its own, a renderer contract for tiles, sprites, menus, text and
 * filled regions drawn with lcdui Image, Font and Graphics types. Callers pass nested Image arrays
 * three or four levels deep, together with short index tables and byte or short tile and cell
 * arrays. Setters for an index buffer, frame images, an image, bounds and a clip area are declared
 * apart from the draw calls. A constant boolean set to false is also declared.
 */
package app.anim.data;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The interface gives no method bodies, so every implementing class must supply each method, and
 * adding a method here breaks each implementer until it does.
 */
public interface TileRenderer {
	/**
	 * This is implicitly public static final and a constant variable, so its false value is copied
	 * into each reading class when that class is compiled. Changing it requires recompiling every
	 * class that reads it.
	 */
	static final boolean enabled = false;

	void setIndexBuffer(int[] buffer);

	void setFrameImages(Image[] frames, int alpha);

	void setImage(Image image);

	void setBounds(int x, int y, int width, int height);

	void loadAnimationSet(Image[][][][] frames, byte[] counts, byte[] extra, int alpha, short[][][] table);

	void drawSaveMenu(Image[][][] sprites, byte[] rows, byte[] cols, short[][] indices, int scale, int[][] offsets);

	void shiftView(int x, int y);

	/**
	 * drawLayer has exactly this parameter list, so the types alone cannot catch a call made to
	 * the wrong one of the two.
	 */
	void drawLayerByHandler(Image[][][] sprites, byte[] rows, FrameHandler handler, int threshold, short[][] index);

	void drawLayer(Image[][][] sprites, byte[] rows, FrameHandler handler, int threshold, short[][] index);

	void drawFrameGrid(Image[][][][] frames, short[][][] table, int startRow, int endRow, int alpha);

	void updateCellStates(Image[][][] sprites, short[][] index);

	void drawIndexedGrid(Image[][][] sprites, int[][] values, int startRow, int endRow, short[][] table);

	/**
	 * drawItemMenu and drawBlendedScene share one identical signature, so a call to the wrong one
	 * of these compiles just the same.
	 */
	void drawMappedTiles(Image[][][] sprites, byte[][] tiles, byte[] rows, byte[] extra, int width, int height, byte threshold, short[] cells, short[][] index);

	void drawItemMenu(Image[][][] backFrames, Image[][][] frontFrames, byte[] tilesA, byte[] tilesB, int width, int height, byte threshold, short[] cellsA, short[] cellsB, short[][] index);

	void drawTileRows(Image[][][] sprites, byte[] rows, byte[] extra, short[][] index);

	void drawTileMap(Image[][][] sprites, byte[][] tiles, byte[] rows, byte[] extra, LevelData level, short[][] index);

	void setClipArea(int x, int y, int width, int height);

	void drawClippedTiles(Image[][][] sprites, int startRow, int endRow, int width, int height, short[][] index);

	/**
	 * The anim, mapsA, mapsB and tiles parameters have the same types as the matching parameters
	 * of drawMapFrame and drawSceneLayer, so one set of scene tables can be passed to all three.
	 */
	void drawScene(Image[][][] backFrames, byte[] rows, byte[] cols, int levelIndex, int viewX, byte[] tileSet, Image[][][][] sprites, short[][][] anim, short[][][][] mapsA, short[][][][] mapsB, short[][][] tiles, int scrollX, int scrollY);

	void drawBlendedScene(Image[][][] backFrames, Image[][][] frontFrames, byte[] tilesA, byte[] tilesB, int width, int height, byte threshold, short[] cellsA, short[] cellsB, short[][] index);

	/**
	 * drawDoubleOverlay has the same signature, and drawOverlay differs only by lacking cellsB.
	 */
	void drawLayeredScene(Image[][][] backFrames, Image[][][] frontFrames, byte[][] tilesA, byte[] tilesB, byte[][] tilesC, int width, int height, int alpha, byte threshold, short[] cellsA, short[] cellsB, short[][] index);

	void drawOverlay(Image[][][] backFrames, Image[][][] frontFrames, byte[][] tilesA, byte[] tilesB, byte[][] tilesC, int width, int height, int alpha, byte threshold, short[] cellsA, short[][] index);

	void drawEnchantMenu(Image[][][] backFrames, Image[][][] frontFrames, byte[][] tilesA, byte[] tilesB, byte[] tilesC, byte[][] tilesD, int width, int height, int alpha, byte threshold, short[] cellsA, short[] cellsB, short[] cellsC, short[][] index);

	void drawDoubleOverlay(Image[][][] backFrames, Image[][][] frontFrames, byte[][] tilesA, byte[] tilesB, byte[][] tilesC, int width, int height, int alpha, byte threshold, short[] cellsA, short[] cellsB, short[][] index);

	/**
	 * Eight of the ten parameters are int, so passing arguments in the wrong order still compiles.
	 */
	void drawText(String text, int x, int y, int option, Font font, int align, int spacing, int partial, int width, int length);

	void drawShortTiles(Image[][][] sprites, short[] cells, short[][] alt, byte[] tiles, byte[] flags, int width, int height, int alpha, int threshold, short[][] index);

	/**
	 * fillRegion, paintSprites and paintSpriteArray take a Graphics argument, while the other draw
	 * methods receive none, which leaves their drawing target to the implementation.
	 */
	void fillRegion(int x, int y, int width, int height, int color, int alpha, Graphics g);

	void paintTiles(Image[][][] sprites, short[][] index);

	void reset();

	void paintSprites(short[][] records, Image[] sprites, int offsetX, int offsetY, short[][] index, Graphics g, int playerX, int playerY);

	/**
	 * This matches paintSprites except that records is a flat short array rather than an array of
	 * arrays.
	 */
	void paintSpriteArray(short[] records, Image[] sprites, int offsetX, int offsetY, short[][] index, Graphics g, int playerX, int playerY);

	void drawImageAt(Image image, int x, int y, int sx, int sy, int width, int height);

	void drawPalette(short[] cmd, Image[] sprites, Image[] extra, boolean save, int param1, short[][] index);

	/**
	 * The sixteen coordinates are plain ints passed by position, so swapped pairs go unnoticed at
	 * compile time.
	 */
	void drawTextBox(Image[][][] sprites, String[] cmd, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int x5, int y5, int x6, int y6, int x7, int y7, int x8, int y8, short[][] index);

	void drawCenteredLines(String[] labels, int row, int col);

	void drawImageRow(Image image, int row, short[][] index, int sx, int sy, int width, int height);

	void drawTileAt(Image[][][] sprites, int row, int col, short[][] index, short value);

	void drawColumns(int[][] values, Image[] sprites, int width, int height, int alpha, short[][] index);

	void drawMapFrame(Actor data, Image[][][][] frames, short[][][] anim, short[][][][] mapsA, short[][][][] mapsB, short[][][] tiles, short[][][] index, int levelIndex, int scale, int viewX, int viewY, int offsetX, int offsetY);

	void drawSceneLayer(int x, int y, int w, int h, int left, int right, Image[][][] sprites, short[][][] anim, short[][][][] mapsA, short[][][][] mapsB, short[][][] tiles, int viewX, int viewY);

	void drawStatusBars(Image[][][] sprites, Actor data, short[][] index);

	void drawSprite(Image[][][] sprites, int index, int row, int alpha, short[][] table);

	void drawTileLine(Image[][][] sprites, int index, short[][] table);

	void applyParams(int a, int b, int c, int d, int e);

	void stop();

	void loadImages(Image[] slot, int[] table);

	/**
	 * This has the same signature as loadImages, so calling the wrong one of the two still
	 * compiles.
	 */
	void loadImageTable(Image[] slot, int[] table);
}
