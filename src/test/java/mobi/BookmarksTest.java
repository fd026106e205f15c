/*
 * Drives bookmarks from a record page: the name box under option 2 rejects a too-short name and a
 * duplicate one, the saved bookmark is listed and opened from option 3's first entry, and deleting
 * it leaves an empty list. Bookmarks are then written straight into BookmarkRecordStore to test
 * the paged list's More entry and a bookmark of another title.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import java.util.Arrays;

import org.junit.Test;

import mobi.lorronia.BookmarkRecordStore;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** Bookmarks kept on the phone. */
public class BookmarksTest {

    /**
     * Callers must be on a record; the box opens prefilled with the record's title, and Done on
     * the alert must bring back that same box, not a new one.
     */
    static void bookmark(String name, String alert) throws Exception {
        option(2);
        TextBox box = screen(TextBox.class);
        assertEquals("Old bridge", box.getString());
        enter(box, name, "Select");
        TextBox shown = screen(TextBox.class);
        assertEquals(alert, shown.getString());
        enter(shown, "", "Done");
        assertSame(box, screen(TextBox.class));
    }

    @Test
    public void addListOpenDelete() throws Exception {
        RecordItem record = RecordTest.openOldBridge();
        bookmark("a", "Please enter at least 2 characters.");
        // The name box is current again after the alert, so a valid name is entered there
        // directly.
        enter((TextBox) current(), "Old bridge", "Select");
        assertEquals("Old bridge", field(screen(RecordItem.class), "pageTitle"));
        bookmark("Old bridge", "A bookmark with this name already exists.");
        enter((TextBox) current(), "", "Back");
        screen(RecordItem.class);

        option(3);
        screen(MenuItem.class);
        option(1);
        MenuItem list = screen(MenuItem.class);
        assertEquals("Bookmarks", list.screenTitle);
        assertArrayEquals(new String[] {"Old bridge"}, entries(list));
        press(FIRE);
        assertEquals("Old bridge", field(screen(RecordItem.class), "pageTitle"));

        option(3);
        screen(MenuItem.class);
        option(1);
        MenuItem again = screen(MenuItem.class);
        option(1);
        // The delete confirmation is an alert on the same menu, not a new screen, so the test
        // polls its flag; the left soft key confirms.
        await("the delete confirmation", () -> again.ALERT_TRUE);
        press(LEFT_SOFT);
        MenuItem empty = screen(MenuItem.class);
        assertNull(entries(empty));
        assertEquals("No bookmarks saved", field(empty, "errorStr"));

        // a full page: Delete on its More entry deletes nothing
        BookmarkRecordStore store = new BookmarkRecordStore();
        // Nine bookmarks of title 1 plus one of title 2 make ten entries, so the first page shows
        // nine and a tenth More entry.
        for (int i = 0; i < 9; i++) {
            store.add("1", "6", "Mark " + i);
        }
        store.add("2", "6", "Other title");
        store.close();
        press(RIGHT_SOFT);
        screen(MenuItem.class);
        option(1);
        MenuItem full = screen(MenuItem.class);
        // Nine DOWN presses move the highlight from the first entry to the tenth, the More entry.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        option(1);
        // A fixed wait, because the check is that no confirmation appears, and await could only
        // time out.
        Thread.sleep(1000);
        assertFalse("no confirmation for More", full.ALERT_TRUE);

        // a bookmark of a title the licence does not list
        int other = Arrays.asList(entries(full)).indexOf("Other title");
        // When "Other title" is not on the first page, key 48 opens the next page and the index is
        // looked up there.
        if (other < 0) {
            press(48);
            other = Arrays.asList(entries(screen(MenuItem.class))).indexOf("Other title");
        }
        // Key 49 plus a zero-based index picks that entry, as option(n) presses 48 + n for the
        // n-th one.
        press(49 + other);
        assertEquals("Your licence is not valid.", field(screen(MenuItem.class), "initialAppError"));
    }
}
