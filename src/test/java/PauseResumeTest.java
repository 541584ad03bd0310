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
        s.tries = 230;
        s.hits = 2;

        Phone.press(Phone.RIGHT_SOFT);
        MenuCanvas menu = Phone.menu(1);
        assertArrayEquals(new String[] {"Resume", "New Game", "Info", "Sound"}, Phone.items(menu));
        assertEquals(0, menu.selectedIndex);
        GameState saved = new GameState();
        saved.loadGame();
        assertTrue(saved.gameInProgress);
        assertEquals(230, saved.tries);
        assertEquals(2, saved.hits);

        Phone.press(Phone.LEFT_SOFT);
        Phone.shows(game.gameCanvas);
        Phone.ticks(10);
        assertEquals(230, s.tries);
        assertEquals(2, s.hits);
        assertEquals(1, s.energy);
    }
}
