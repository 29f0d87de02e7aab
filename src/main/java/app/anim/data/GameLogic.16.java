package app.anim.data;

import javax.microedition.lcdui.Canvas;
import support.SpriteDrawer;

public class GameLogic extends BaseCanvas implements GameData {

  public int phase = 0;
  public FrameHandler frameHandler = new FrameHandler();
  public Object[] slotObjects = new Object[9];
  int[][] entryHistory;
  public int[] eventArgs;

  // Steps the actor vertically by 2 while the action result stays 3000 and the bound is not reached.
  private int moveUntilBlocked(Actor xSprite_Object) {
    int FAIL = 3000;
    int n = 2;
    // A zero spriteId skips both loops and returns 3000 without moving; a negative one moves up, a
    // positive one down.
    if (xSprite_Object.spriteId < 0) {
      while (FAIL == 3000 && xSprite_Object.y > (xSprite_Object.maxY - 10)) {
        xSprite_Object.y -= n;
        FAIL = pickAction(xSprite_Object, 2, true);
        // Keeps only bits 2 and 3 of damage after each 2-pixel step.
        xSprite_Object.damage &= 0xC;
      }
    } else if (xSprite_Object.spriteId > 0) {
      while (FAIL == 3000 && xSprite_Object.y < (xSprite_Object.maxY)) {
        xSprite_Object.y += n;
        FAIL = pickAction(xSprite_Object, 1, true);
        xSprite_Object.damage &= 0xC;
      }
    }
    return FAIL;
  }

  private void recordEntry(int i2, int b2, int c) {
    entryHistory[1] = entryHistory[0];
    entryHistory[0][0] = i2;
    entryHistory[0][1] = b2;
    entryHistory[0][2] = c;
    // A zero b2 is still recorded but starts no playback.
    if (b2 != 0) {
      frameHandler.play(slotObjects[i2], 1, 1, b2, 1);
    }
  }

  public void hideCurrentSlot() {
    for (int n = 0; n < slotObjects.length; n++) {
      if (entryHistory[0][0] == n) {
        try {
          // Only the slot recorded last is stopped; any exception from stop is ignored.
          frameHandler.stop(slotObjects[n], 1);
        } catch (Exception ex) {
        }
      }
    }
  }

  public void noOp() {
  }

  public int keyToIndex(int n) {
    // Table position is the index into eventArgs, so KEY_NUM0 maps to 1.
    return SpriteDrawer.indexOf(
        n,
        new int[] {-1982, Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, -1, -2, -3, -4, -6, -7, -5});
  }

  public void setValueForKey(int n, int n2) {
    int n3 = keyToIndex(n);
    if (n3 >= 0) {
      eventArgs[n3] = n2;
    }
  }

  private int getValueForKey(int n) {
    int n2 = keyToIndex(n);
    if (n2 > 0) {
      return eventArgs[n2];
    }
    return 0;
  }

  private void clearEntry(int n) {
    // All five tables for index n are emptied together, and only when frames[n] is not already
    // empty.
    if (frames[n].length != 0) {
      frames[n] = new short[0][];
      frameParts[n] = new short[0][][];
      layers[n] = new short[0][];
      hitboxes[n] = new short[0][];
      spriteSets[n] = new short[0][][];
    }
  }

}
