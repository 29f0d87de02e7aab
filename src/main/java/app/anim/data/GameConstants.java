/*
 * Shared numeric constants. KIND_BASE is 128 >> 7 = 1, so KIND_TWO is 2 and COUNT_THREE is 3.
 * Actor.BUFFER_SIZE is a compile-time constant, so the reference back to Actor is inlined without
 * triggering class initialisation.
 */
package app.anim.data;

public interface GameConstants {
    byte KIND_BASE = Actor.BUFFER_SIZE >> 7;
    byte KIND_TWO = KIND_BASE << 1;
    byte KIND_NONE = 0;
    byte ACTION_ONE = 1;
    byte ACTION_TWO = 2;
    byte ACTION_THREE = 3;
    short LIMIT_LOW = 1000;
    short LIMIT_MID = 2000;
    short LIMIT_HIGH = 3000;
    byte MODE_ONE = 1;
    byte MODE_TWO = 2;
    byte MODE_FOUR = 4;
    byte FLAG_EIGHT = 8;
    byte FLAG_TWELVE = FLAG_EIGHT + MODE_FOUR;
    byte COUNT_THREE = MODE_TWO + KIND_BASE;
    byte KIND_ONE = 1;
    byte COUNT_TWO = 2;
    byte FLAG_FOUR = 4;
    byte MASK_EIGHT = 8;
    int DELAY_MS = 500;
}
