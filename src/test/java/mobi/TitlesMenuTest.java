package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** With two titles the titles menu comes first; choosing one opens its main page 1. */
public class TitlesMenuTest {

    @Test
    public void chooseATitle() throws Exception {
        start(true, title("1", "City Guide"), title("2", "Town Walks"));
        MenuItem titles = screen(MenuItem.class);
        assertEquals("Choose a title", titles.screenTitle);
        assertArrayEquals(new String[] {"City Guide", "Town Walks"}, entries(titles));
        // Fire chooses the highlighted first entry, so City Guide with id 1 opens.
        press(FIRE);
        MenuItem main = screen(MenuItem.class);
        assertEquals("City Guide", main.screenTitle);
        assertEquals("History", entries(main)[0]);
        assertEquals("1", viewer().getTitle().getId());

        // Main menu from the search box after Next in the records: the titles come back
        for (int i = 0; i < 3; i++) {
            // Each press goes one level down, from main page through subjects and categories to
            // names; the next press opens a record.
            press(FIRE);
            screen(MenuItem.class);
        }
        press(FIRE);
        screen(RecordItem.class);
        press(LEFT_SOFT);
        screen(RecordItem.class);
        option(6);
        enter(screen(TextBox.class), "", "Main menu");
        assertEquals("Choose a title", screen(MenuItem.class).screenTitle);
    }
}
