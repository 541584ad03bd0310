/*
 * Checks that start-up shows the splash screen with its logo loaded, then the main menu with New
 * Game, Info and Sound.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenMainMenu() {
        Phone.start();
        Phone.await("the splash", () -> Phone.current() instanceof SplashCanvas && Phone.current().isShown());
        assertNotNull("the logo", Phone.field(Phone.current(), "logoImage"));
        MenuCanvas menu = Phone.menu(1);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound"}, Phone.items(menu));
        assertTrue(menu.isShown());
    }
}
