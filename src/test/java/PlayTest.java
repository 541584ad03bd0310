/*
 * Plays level 1's core rules by setting game state directly. Holding UP or DOWN moves the fairy,
 * and a shot at a bird adds 10 to the score. A bird reaching the fairy costs 1 health, zero health
 * costs a life, and zero lives end at the main menu, after which a new game starts clean.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PlayTest {

    @Test
    public void flyFireHurtDieAndGameOver() {
        LonelyFairy game = Phone.startAtMenu();
        GameState s = Phone.newGame();

        s.fairyY = 150;
        // The key is held, not pressed, so the fairy keeps moving tick by tick until release; a
        // move of over 50 pixels proves it.
        Phone.keyPressed(Phone.UP);
        Phone.await("the fairy to fly up", () -> s.fairyY < 100);
        Phone.keyReleased(Phone.UP);
        int y = s.fairyY;
        Phone.keyPressed(Phone.DOWN);
        Phone.await("the fairy to fly down", () -> s.fairyY > y + 50);
        Phone.keyReleased(Phone.DOWN);

        int score = s.score;
        // Each poll puts a bird 60 pixels in front of the fairy at its height and fires only when
        // no shot is in flight, until the score rises.
        Phone.await("power to hit a bird", () -> {
            if (s.score > score) {
                return true;
            }
            s.fairyY = 150;
            if (!s.firing) {
                s.birdVisible = true;
                s.birdHit = true;
                s.birdX = s.fairyX + 60;
                s.birdY = s.fairyY;
                Phone.press(Phone.FIRE);
            }
            return false;
        });
        assertEquals(score + 10, s.score);

        int health = s.health;
        // A bird placed 5 pixels in front of the fairy, at its height, must collide with it.
        Phone.await("a bird to hit the fairy", () -> {
            if (s.health < health) {
                return true;
            }
            s.fairyY = 150;
            s.bird1Visible = true;
            s.bird1Hit = false;
            s.bird1X = s.fairyX + 5;
            s.bird1Y = s.fairyY;
            return false;
        });
        assertEquals(health - 1, s.health);

        // Zero health spends one life and refills health to 10 once lifeLost clears.
        s.health = 0;
        Phone.await("a life to be lost", () -> s.lives == 2 && !s.lifeLost);
        assertEquals(10, s.health);

        // With no lives left the game ends at a main menu without Resume.
        s.lives = 0;
        s.health = 0;
        assertArrayEquals(new String[] {"New Game", "Info", "Sound"}, Phone.items(Phone.menu(1)));
        assertFalse(s.gameInProgress);

        Phone.newGame();
        assertEquals(3, s.lives);
        assertEquals(0, s.score);
        // Twenty ticks confirm the new game does not fall straight back into game over.
        Phone.ticks(20);
        assertFalse(s.gameOver);
        assertEquals(game.gameCanvas, Phone.current());
    }
}
