import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts LonelyFairy in MicroEmulator, headless, and drives it as the host does. */
final class Phone {

    /**
     * Raw key codes given to keyPressed: negative for the arrows, fire and soft keys.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static LonelyFairy game;

    static LonelyFairy start() {
        // Records are kept in memory. The system class loader loads the MIDlet, so the cast below
        // and the tests' field access see the same LonelyFairy class. Taps and wrap widths assume
        // the 240x400 screen.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "400", "LonelyFairy"});
        await("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof LonelyFairy);
        game = (LonelyFairy) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Starts the MIDlet and waits out the splash. */
    static LonelyFairy startAtMenu() {
        start();
        menu(1);
        return game;
    }

    /** From the main menu through the story and the tutorial page into level 1. */
    static GameState newGame() {
        // Each left soft key moves one page on: New Game, which must be selected, then past the
        // story, then past the transition.
        press(LEFT_SOFT);
        shows(game.infoWindow);
        press(LEFT_SOFT);
        shows(game.transitionCanvas);
        press(LEFT_SOFT);
        shows(game.gameCanvas);
        return game.gameData;
    }

    static Displayable current() {
        return game.display.getCurrent();
    }

    /** Waits for the menu of the given screen to be shown and answering keys. */
    static MenuCanvas menu(int screenId) {
        // Current is not enough: until hidden is false the menu may not answer keys.
        await("menu " + screenId, () -> game.screenId == screenId && current() instanceof MenuCanvas
                && !(Boolean) field(current(), "hidden"));
        return (MenuCanvas) current();
    }

    static String[] items(MenuCanvas menu) {
        // The backing array can be longer, and only the first itemCount entries are items.
        String[] items = new String[menu.itemCount];
        System.arraycopy((String[]) field(menu, "items"), 0, items, 0, items.length);
        return items;
    }

    /** The text a ScrollTextCanvas shows, its lines joined again. */
    static String text(ScrollTextCanvas canvas) {
        String[] lines = (String[]) field(canvas, "lines");
        StringBuilder text = new StringBuilder();
        // Lines keep their breaking spaces, so joining them gives back the text.
        for (int i = 0; i < (Integer) field(canvas, "lineCount"); i++) {
            text.append(lines[i]);
        }
        return text.toString().trim();
    }

    /** Waits for the given screen to be current and shown. */
    static void shows(Displayable screen) {
        // Being current is not enough: the screen must also be shown.
        await(screen.getClass().getName(), () -> current() == screen && screen.isShown());
    }

    static void press(int key) {
        host().keyPressed(key);
        host().keyReleased(key);
    }

    /**
     * Use keyPressed and keyReleased apart to hold a key across frames, since press releases at
     * once.
     */
    static void keyPressed(int key) {
        host().keyPressed(key);
    }

    static void keyReleased(int key) {
        host().keyReleased(key);
    }

    static void tap(int x, int y) {
        host().pointerPressed(x, y);
        host().pointerReleased(x, y);
    }

    static void await(String what, BooleanSupplier condition) {
        // Polled every 20 ms for 30 s. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player stays a while on a page: the game loop spins meanwhile, and must see the game shown again. */
    static void linger() {
        sleep(1000);
    }

    /** Waits for the game loop to run on for some ticks. */
    static void ticks(int count) {
        // Counts from the tick now, not from an absolute tick.
        int from = game.gameData.ticks;
        await(count + " ticks of the game", () -> game.gameData.ticks >= from + count);
    }

    static Object field(Object owner, String name) {
        try {
            // This looks in the exact class only, so a field inherited from a superclass throws.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }
}
