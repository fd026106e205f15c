/*
 * From main page 1, key 52 picks the fourth entry, as option(n) presses 48 + n, and opens the
 * custom category. Its first list gives two records, and key 50 opens the second one.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** A custom category lists its lists; one list gives its records. */
public class CustomCategoryTest {

    @Test
    public void listThenRecords() throws Exception {
        cityGuide();
        press(52);
        assertArrayEquals(new String[] {"Bridges and rivers", "Old buildings"}, entries(screen(MenuItem.class)));
        press(FIRE);
        assertArrayEquals(new String[] {"Old bridge", "River Wend"}, entries(screen(MenuItem.class)));
        press(50);
        assertEquals("River Wend", field(screen(RecordItem.class), "pageTitle"));
    }
}
