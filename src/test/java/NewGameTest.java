/*
 * Follows New Game from the main menu: fire opens the story, screen 11; the left soft key skips to
 * the level 1 transition page; it is pressed again to start play with score 0, 3 lives and health
 * 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void storyThenTutorialThenLevelOne() {
        LonelyFairy game = Phone.startAtMenu();
        Phone.press(Phone.FIRE);
        Phone.await("the story", () -> game.screenId == 11);
        Phone.shows(game.infoWindow);
        assertEquals(game.gameText.lookup("Story"), Phone.text(game.infoWindow));
        // The skip command is kept in the canvas's own leftCommand field, since a FullCanvas
        // refuses commands.
        assertSame(game.skipCommand, Phone.field(game.infoWindow, "leftCommand"));

        Phone.press(Phone.LEFT_SOFT);
        Phone.shows(game.transitionCanvas);
        assertEquals(1, game.gameData.level);

        Phone.press(Phone.LEFT_SOFT);
        Phone.shows(game.gameCanvas);
        GameState state = game.gameData;
        assertEquals(0, state.score);
        assertEquals(3, state.lives);
        assertEquals(10, state.health);
        // After 10 ticks the game must still be on level 1 and not exiting.
        Phone.ticks(10);
        assertFalse(state.exiting);
        assertEquals(1, state.level);
    }
}
