/*
 * Walks from main page 1's first entry through three menus to the Iron bridge record, focuses its
 * link and follows it. The server holds no record for that link, so a new RecordItem still shows
 * Iron bridge and the viewer's hashtable holds an error message starting "No record 99".
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** A link to a record the stand-in does not hold shows the stand-in's error message. */
public class DeadLinkTest {

    @Test
    public void missingRecordShowsItsError() throws Exception {
        cityGuide();
        press(FIRE);
        screen(MenuItem.class);
        press(FIRE);
        screen(MenuItem.class);
        press(50);
        screen(MenuItem.class);
        press(FIRE);
        RecordItem record = screen(RecordItem.class);
        assertEquals("Iron bridge", field(record, "pageTitle"));
        press(DOWN);
        await("the link focused", () -> record.getCurrentFocused() == 4);
        press(FIRE);
        RecordItem shown = screen(RecordItem.class);
        assertEquals("Iron bridge", field(shown, "pageTitle"));
        assertTrue(((String) viewer().getHashtable().get("errorMessage")).startsWith("No record 99"));
    }
}
