package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** A page's subjects nine at a time, a subject's categories, a category's names, a record. */
public class BrowseTest {

    @Test
    public void subjectsCategoriesNamesRecordAndBack() throws Exception {
        cityGuide();
        press(FIRE);
        String[] subjects = entries(screen(MenuItem.class));
        // Nine subjects plus More make ten entries.
        assertEquals(10, subjects.length);
        assertEquals("More...", subjects[9]);
        // Key 0 (code 48) opens the next page of subjects, which holds the last three. Option 1
        // goes back to the first page.
        press(48);
        assertArrayEquals(new String[] {"Schools", "Parks", "Streets"}, entries(screen(MenuItem.class)));
        option(1);
        assertArrayEquals(subjects, entries(screen(MenuItem.class)));
        press(FIRE);
        String[] categories = {"Stone bridges", "Iron bridges", "Wooden bridges"};
        assertArrayEquals(categories, entries(screen(MenuItem.class)));
        press(FIRE);
        String[] names = entries(screen(MenuItem.class));
        assertArrayEquals(new String[] {"Old bridge", "New bridge"}, names);
        // Digit key 2 picks the second name.
        press(50);
        assertEquals("New bridge", field(screen(RecordItem.class), "pageTitle"));
        option(1);
        assertArrayEquals(names, entries(screen(MenuItem.class)));
        // a category with no names leads back to the categories, not to the last names
        option(1);
        screen(MenuItem.class);
        // Key 3 picks the third category, which has no names.
        press(51);
        assertArrayEquals(categories, entries(screen(MenuItem.class)));

        // a page that lists names, and a page that is a record
        option(2);
        screen(MenuItem.class);
        // Key 2 on main page 1 picks "Places", which lists names directly.
        press(50);
        assertArrayEquals(new String[] {"River Wend", "Town hall"}, entries(screen(MenuItem.class)));
        press(50);
        assertEquals("Town hall", field(screen(RecordItem.class), "pageTitle"));
        option(3);
        screen(MenuItem.class);
        // Key 3 picks "Welcome", a page that opens as a record.
        press(51);
        assertEquals("Welcome", field(screen(RecordItem.class), "pageTitle"));
    }
}
