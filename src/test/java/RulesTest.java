/*
 * Unit-checks the building blocks inside one running emulator: text-table lookups, the menu's
 * selection window under wrapping keys and item removal, wrapping scroll text to the 240-pixel
 * screen, and saving and loading GameState through the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    /**
     * Shared by all tests, since the emulator is started once in startPhone.
     */
    private static LonelyFairy game;

    @BeforeClass
    public static void startPhone() {
        game = Phone.start();
    }

    @Test
    public void resourceTableReadsKeyValueEntries() {
        ResourceTable table = new ResourceTable("/table.txt");
        assertEquals("Lonely Fairy", table.lookup("TITLE"));
        // Expects the value joined as "first linesecond line", with no separator between its
        // parts.
        assertEquals("first linesecond line", table.lookup("two words"));
        // An empty value gives an empty string, while a missing key, an empty key or a missing
        // file gives null rather than an error.
        assertEquals("", table.lookup("Empty"));
        assertNull(table.lookup("missing"));
        assertNull(table.lookup(""));
        assertNull(new ResourceTable("/no-such-file.txt").lookup("title"));
    }

    @Test
    public void menuAddsRemovesAndKeepsTheSelectionInItsWindow() {
        MenuCanvas menu = new MenuCanvas("Menu");
        menu.addItem("A");
        menu.addItem("B");
        menu.addItem("C");
        // With three items the visible window holds only the selected one, from 0 to 0.
        assertWindow(menu, 0, 0);
        // UP from index 0 wraps to the last item, 2, and the window moves with it; DOWN from 2
        // wraps back to 0.
        menu.keyPressed(Phone.UP);
        assertEquals(2, menu.selectedIndex);
        assertWindow(menu, 2, 2);
        menu.keyPressed(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
        assertWindow(menu, 0, 0);

        menu.keyPressed(Phone.UP);
        // Removing an item before the selection shifts it down: C moves from index 2 to 1 and
        // stays selected.
        menu.removeItem(0);
        assertArrayEquals(new String[] {"B", "C"}, Phone.items(menu));
        assertEquals(1, menu.selectedIndex);
        assertWindow(menu, 1, 1);
        menu.removeItem(0);
        menu.removeItem(0);
        // Emptying the menu resets the selection to 0, and removing from an empty menu changes
        // nothing.
        assertEquals(0, menu.itemCount);
        assertEquals(0, menu.selectedIndex);
        menu.removeItem(0);
        assertEquals(0, menu.itemCount);

        for (int i = 0; i < 20; i++) {
            menu.addItem("" + i);
        }
        // Removing index 1 of 20 closes the gap: "2" moves to index 1 and "19" to index 18.
        menu.removeItem(1);
        assertEquals(19, menu.itemCount);
        assertEquals("0", Phone.items(menu)[0]);
        assertEquals("2", Phone.items(menu)[1]);
        assertEquals("19", Phone.items(menu)[18]);
    }

    private static void assertWindow(MenuCanvas menu, int first, int last) {
        assertEquals(first, Phone.field(menu, "firstVisible"));
        assertEquals(last, Phone.field(menu, "lastVisible"));
    }

    @Test
    public void wrapTextBreaksLinesToTheScreenWidth() {
        ScrollTextCanvas canvas = new ScrollTextCanvas(game, "Rules");
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The limit is the 240-pixel screen width less the width of one "M" and a 10-pixel margin.
        int maxWidth = 240 - font.stringWidth("M") - 10;
        // The long word is wider than a line, so it has to be split mid-word.
        String text = game.gameText.lookup("Help") + " Supercalifragilisticexpialidociousnessfulnessesque!";
        canvas.wrapText(text);
        String[] lines = (String[]) Phone.field(canvas, "lines");
        int count = (Integer) Phone.field(canvas, "lineCount");
        assertTrue(count > 5);
        // Joining the lines gives back the exact text, so wrapping neither drops nor adds
        // characters.
        assertEquals(text, Phone.text(canvas));
        for (int i = 0; i < count; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i].trim()) <= maxWidth);
            // Every line but the first and the last two must end in the space it broke at.
            if (i > 0 && i < count - 2) {
                assertTrue(lines[i], lines[i].endsWith(" "));
            }
        }

        // A newline forces a break and is not kept on the first line.
        canvas.wrapText("first\nsecond");
        assertEquals(2, Phone.field(canvas, "lineCount"));
        assertEquals("first", ((String[]) Phone.field(canvas, "lines"))[0]);
    }

    @Test
    public void gameStateRoundTripsThroughRms() throws Exception {
        // Deleting the store makes the first load start from nothing. That load then writes 3
        // records and leaves the state exiting, with no game in progress and sound on.
        RecordStore.deleteRecordStore("LonelyFairy");
        GameState first = new GameState();
        first.loadGame();
        assertTrue(first.exiting);
        assertFalse(first.gameInProgress);
        assertFalse(first.soundOff);
        RecordStore store = RecordStore.openRecordStore("LonelyFairy", false);
        assertEquals(3, store.getNumRecords());
        store.closeRecordStore();

        GameState state = new GameState();
        state.highScore = 900;
        state.gameInProgress = true;
        state.level = 3;
        state.score = 450;
        state.lives = 1;
        state.health = 7;
        state.scrollX = 1204;
        state.smallBadalXs[1] = -33;
        state.soundOff = true;
        state.dragonVisible = true;
        state.fairyHurt = true;
        // A later save with false keeps the saved score at 450 but does store soundOff as false,
        // as the loaded values show.
        state.saveGameData(true);
        state.score = 999;
        state.soundOff = false;
        state.saveGameData(false);

        GameState loaded = new GameState();
        loaded.loadGame();
        assertEquals(900, loaded.highScore);
        assertTrue(loaded.gameInProgress);
        assertFalse(loaded.exiting);
        assertEquals(3, loaded.level);
        assertEquals(450, loaded.score);
        assertEquals(1, loaded.lives);
        assertEquals(7, loaded.health);
        assertEquals(1204, loaded.scrollX);
        assertEquals(-33, loaded.smallBadalXs[1]);
        assertFalse(loaded.soundOff);
        assertTrue(loaded.dragonVisible);
        assertTrue(loaded.fairyHurt);
    }
}
