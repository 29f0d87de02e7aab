import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameStartsInTheFirstRoomAndTheHeroWalks() throws Exception {
        RunningGame game = new RunningGame();
        game.toMainMenu(-7);
        game.press(-5);
        assertEquals("save-slot screen", 17, game.subState());
        game.press(-5);
        game.waitForState(7, 30);
        assertEquals("play", 7, game.state());
        // '0' skips the story scroll once it has moved a little; the fade-in follows.
        short[] flags = (short[]) game.logic("flags");
        // the scroll runs until all 16 story lines (texts[2][23][2]) have passed, not just 6
        assertEquals("story scrolls", 1, flags[69]);
        flags[68] = (short) (-flags[67] * 6 - 280);
        Thread.sleep(300);
        assertEquals("still scrolling past the sixth line", 1, flags[69]);
        for (int i = 0; i < 20 && flags[69] == 1; i++) {
            game.press('0');
        }
        for (int i = 0; i < 100 && flags[69] != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("story over", 0, flags[69]);
        // Dialogs (the opening one, animId 8, then hints) pause play; fire turns their pages and
        // closes them. Meanwhile the hero falls from where the load placed him onto the floor row
        // (tile row 0, top at y 20).
        Object player = game.logic("player");
        for (int i = 0; i < 100; i++) {
            if (((Integer) game.logic("animId")).intValue() != 0 || ((Boolean) game.logic("paused")).booleanValue()) {
                game.press(-5);
            } else if (((Integer) RunningGame.get(player, "y")).intValue() == 20) {
                break;
            } else {
                Thread.sleep(100);
            }
        }
        assertEquals("room 0", 0, ((Integer) game.logic("stageId")).intValue());
        int x = ((Integer) RunningGame.get(player, "x")).intValue();
        int y = ((Integer) RunningGame.get(player, "y")).intValue();
        assertEquals("stands on the floor row", 20, y);
        game.hold(-4, 1000);
        int x2 = ((Integer) RunningGame.get(player, "x")).intValue();
        assertTrue("right walks right", x2 > x);
        assertEquals("still on the floor", 20, ((Integer) RunningGame.get(player, "y")).intValue());
        // Room 0 is open on the right of its last cell: walking through it enters the next room.
        for (int i = 0; i < 60 && ((Integer) game.logic("stageId")).intValue() == 0; i++) {
            if (((Integer) game.logic("animId")).intValue() != 0 || ((Boolean) game.logic("paused")).booleanValue()) {
                game.press(-5);
            } else {
                game.hold(-4, 500);
            }
        }
        assertTrue("the next room", ((Integer) game.logic("stageId")).intValue() != 0);
    }
}
