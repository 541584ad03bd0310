/*
 * Walks the Info menu, screen 12: High Score shows the stored score, Help, About Us and Disclaimer
 * each open a screen showing their text-table entry, and taps lead back to Info and then to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InfoTest {

    @Test
    public void highScoreAndTheTextsThenOkAndBack() {
        LonelyFairy game = Phone.startAtMenu();
        game.gameData.highScore = 870;
        Phone.press(Phone.DOWN);
        // The tap must land on Info, since the next call waits for screen 12.
        Phone.tap(40, 180);
        Phone.menu(12);

        Phone.press(Phone.LEFT_SOFT);
        Phone.shows(game.infoWindow);
        assertEquals("870", Phone.text(game.infoWindow));
        Phone.press(Phone.LEFT_SOFT);

        String[] texts = {"Help", "About Us", "Disclaimer"};
        for (int i = 0; i < texts.length; i++) {
            Phone.menu(12);
            for (int step = 0; step <= i; step++) {
                Phone.press(Phone.DOWN);
            }
            Phone.tap(30, 390);
            // Help, About Us and Disclaimer are screens 121, 122 and 123.
            int screen = 121 + i;
            Phone.await("screen " + screen, () -> game.screenId == screen);
            Phone.shows(game.infoWindow);
            assertEquals(game.gameText.lookup(texts[i]), Phone.text(game.infoWindow));
            Phone.tap(20, 390);
        }
        Phone.menu(12);
        Phone.tap(220, 390);
        Phone.menu(1);
    }
}
