/*
 * Switches sound off and back on through the Sound menu, screen 13, and checks that each change is
 * written to the record store.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {

    @Test
    public void offAndOnAreSaved() {
        LonelyFairy game = Phone.startAtMenu();
        GameState saved = new GameState();
        // UP from New Game wraps to Sound.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        Phone.menu(13);
        // The second Sound item turns sound off; the first turns it back on.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        Phone.await("sound off", () -> game.gameData.soundOff);
        Phone.menu(1);
        saved.loadGame();
        assertTrue(saved.soundOff);

        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        Phone.menu(13);
        Phone.press(Phone.LEFT_SOFT);
        Phone.await("sound on", () -> !game.gameData.soundOff);
        Phone.menu(1);
        saved.loadGame();
        assertFalse(saved.soundOff);
    }
}
