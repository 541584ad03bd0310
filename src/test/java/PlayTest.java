import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PlayTest {

    @Test
    public void flyFireHurtDieAndGameOver() {
        LonelyFairy game = Phone.startAtMenu();
        GameState s = Phone.newGame();

        s.lives = 150;
        Phone.keyPressed(Phone.UP);
        Phone.await("the fairy to fly up", () -> s.lives < 100);
        Phone.keyReleased(Phone.UP);
        int y = s.lives;
        Phone.keyPressed(Phone.DOWN);
        Phone.await("the fairy to fly down", () -> s.lives > y + 50);
        Phone.keyReleased(Phone.DOWN);

        int tries = s.tries;
        Phone.await("power to hit a bird", () -> {
            if (s.tries > tries) {
                return true;
            }
            s.lives = 150;
            if (!s.hasWeapon) {
                s.tutorialSeen = true;
                s.bossDefeated = true;
                s.progress = s.level + 60;
                s.maxProgress = s.lives;
                Phone.press(Phone.FIRE);
            }
            return false;
        });
        assertEquals(tries + 10, s.tries);

        int energy = s.totalTime;
        Phone.await("a bird to hit the fairy", () -> {
            if (s.totalTime < energy) {
                return true;
            }
            s.lives = 150;
            s.introSeen = true;
            s.hintShown = false;
            s.checkpoint = s.level + 5;
            s.bonusCount = s.lives;
            return false;
        });
        assertEquals(energy - 1, s.totalTime);

        s.totalTime = 0;
        Phone.await("a life to be lost", () -> s.hits == 2 && !s.hasCrown);
        assertEquals(10, s.totalTime);

        s.hits = 0;
        s.totalTime = 0;
        assertArrayEquals(new String[] {"New Game", "Info", "Sound"}, Phone.items(Phone.menu(1)));
        assertFalse(s.gameInProgress);

        Phone.newGame();
        assertEquals(3, s.hits);
        assertEquals(0, s.tries);
        Phone.ticks(20);
        assertFalse(s.hardMode);
        assertEquals(game.gameCanvas, Phone.current());
    }
}
