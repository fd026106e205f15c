/*
 * Option 4 of main page 1 opens the search box, and a one-letter query brings an alert whose Done
 * returns to the same box. An uppercase STONE still finds Old bridge, which opens. From the
 * record, option 6 searches again, and zebra gives a Confirm box saying nothing was found.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** Search the records' text. */
public class SearchTest {

    @Test
    public void tooShortFoundAndNotFound() throws Exception {
        cityGuide();
        option(4);
        TextBox box = screen(TextBox.class);
        enter(box, "s", "Select");
        TextBox alert = screen(TextBox.class);
        assertEquals("Please enter at least 2 characters.", alert.getString());
        enter(alert, "", "Done");
        assertSame(box, screen(TextBox.class));
        enter(box, "STONE", "Select");
        assertArrayEquals(new String[] {"Old bridge"}, entries(screen(MenuItem.class)));
        press(FIRE);
        assertEquals("Old bridge", field(screen(RecordItem.class), "pageTitle"));

        option(6);
        enter(screen(TextBox.class), "zebra", "Select");
        TextBox none = screen(TextBox.class);
        assertEquals("Confirm", none.getTitle());
        assertEquals("No results were found.", none.getString());
    }
}
