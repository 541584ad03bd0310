/*
 * Plays from level 2 on to the dragon and the ending. Jumping scrollX near a level's end brings
 * the transition page for the next level. The fairy, kept aligned with the dragon, shoots it. Zero
 * dragon health leads to the End text and back to a main menu without Resume.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelsTest {

    @Test
    public void threeLevelsThenTheDragonThenTheEnd() {
        LonelyFairy game = Phone.startAtMenu();
        GameState s = Phone.newGame();
        for (int level = 2; level <= 3; level++) {
            s.lives = 9;
            // Pushing scrollX to 1840 ends the level, as the next lines wait for the transition
            // page with the level already raised.
            s.scrollX = 1840;
            Phone.shows(game.transitionCanvas);
            assertEquals(level, s.level);
            // While the page stays up the game loop keeps spinning, and the game must still run on
            // when shown again.
            Phone.linger();
            Phone.press(Phone.LEFT_SOFT);
            Phone.shows(game.gameCanvas);
            Phone.ticks(10);
            assertEquals(level, s.level);
        }

        s.scrollX = 1790;
        Phone.await("the dragon", () -> s.dragonVisible);
        int health = s.dragonHealth;
        // Each poll refills health, holds the fairy 5 pixels below the dragon's y and fires only
        // when no shot is in flight, until the dragon's health drops.
        Phone.await("power to hit the dragon", () -> {
            if (s.dragonHealth < health) {
                return true;
            }
            s.health = 10;
            s.fairyY = s.dragonY + 5;
            if (!s.firing) {
                Phone.press(Phone.FIRE);
            }
            return false;
        });
        // One hit takes 3 from the dragon's health.
        assertEquals(health - 3, s.dragonHealth);
        s.dragonHealth = 0;
        Phone.await("the dragon to fall", () -> s.dragonDefeated && !s.dragonVisible);

        Phone.shows(game.infoWindow);
        assertEquals(game.gameText.lookup("End"), Phone.text(game.infoWindow));
        assertTrue(game.infoWindow.skipRequested);
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound"}, Phone.items(Phone.menu(1)));
        assertFalse(s.gameInProgress);
    }
}
