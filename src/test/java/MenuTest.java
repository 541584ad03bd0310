/*
 * Drives the main menu, screen 1, with the arrow keys and opens Info, returning with the right
 * soft key. It then exits from the main menu and checks that the high score reached the record
 * store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void arrowsWrapRoundF1SelectsAndExitSavesAndEnds() {
        LonelyFairy game = Phone.startAtMenu();
        MenuCanvas menu = Phone.menu(1);
        Phone.press(Phone.DOWN);
        Phone.await("Info selected", () -> menu.selectedIndex == 1);
        Phone.press(Phone.UP);
        // From Info, two UP presses pass New Game and wrap to Sound, index 2; one DOWN from Sound
        // wraps back to 0.
        Phone.press(Phone.UP);
        Phone.await("the selection to wrap round to Sound", () -> menu.selectedIndex == 2);
        Phone.press(Phone.DOWN);
        Phone.await("the selection to wrap round to New Game", () -> menu.selectedIndex == 0);

        Phone.press(Phone.DOWN);
        Phone.await("Info selected", () -> menu.selectedIndex == 1);
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"High Score", "Help", "About Us", "Disclaimer"}, Phone.items(Phone.menu(12)));
        Phone.press(Phone.RIGHT_SOFT);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound"}, Phone.items(Phone.menu(1)));

        game.gameData.highScore = 4321;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        // A fresh GameState reads the store, so 4321 proves that exiting wrote it.
        GameState saved = new GameState();
        saved.loadGame();
        assertEquals(4321, saved.highScore);
    }
}
