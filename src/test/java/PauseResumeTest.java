/*
 * Pauses a running game with the right soft key and checks that the main menu gains Resume at the
 * top and the record store holds the game. It then resumes with score, lives and level unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseResumeTest {

    @Test
    public void pauseToMenuThenResumeTheSameGame() {
        LonelyFairy game = Phone.startAtMenu();
        GameState s = Phone.newGame();
        Phone.ticks(5);
        s.score = 230;
        s.lives = 2;

        // The right soft key in play saves the game and returns to the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        MenuCanvas menu = Phone.menu(1);
        assertArrayEquals(new String[] {"Resume", "New Game", "Info", "Sound"}, Phone.items(menu));
        assertEquals(0, menu.selectedIndex);
        GameState saved = new GameState();
        saved.loadGame();
        assertTrue(saved.gameInProgress);
        assertEquals(230, saved.score);
        assertEquals(2, saved.lives);

        // The left soft key picks the selected Resume, index 0.
        Phone.press(Phone.LEFT_SOFT);
        Phone.shows(game.gameCanvas);
        Phone.ticks(10);
        assertEquals(230, s.score);
        assertEquals(2, s.lives);
        assertEquals(1, s.level);
    }
}
