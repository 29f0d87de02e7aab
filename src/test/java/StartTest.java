/*
 * Starts the game in MicroEmulator and checks that it reaches the main menu: the sound prompt
 * (state 21), the title (state 16), then the main menu (state 4, sub-state 0), where a down press
 * changes the entry under the cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void logosSoundPromptAndTitleLeadToTheMainMenu() throws Exception {
        RunningGame game = new RunningGame();
        game.waitForState(21, 30);
        assertEquals("sound prompt after the logos and the loading bar", 21, game.state());
        game.press(-7);
        game.waitForState(16, 5);
        assertEquals("title after the sound prompt", 16, game.state());
        // Key 0 leaves the title, but it is pressed up to 30 times and the loop stops as soon as
        // state 4 shows.
        for (int i = 0; i < 30 && game.state() != 4; i++) {
            game.press('0');
        }
        assertEquals(4, game.state());
        assertEquals("main menu", 0, game.subState());
        int before = game.menuEntry();
        game.press(-2);
        assertNotEquals("down moves the cursor", before, game.menuEntry());
    }
}
