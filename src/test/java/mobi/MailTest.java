/*
 * From the Old bridge record, option 4 opens the e-mail box, and send returns the alert's title
 * and text once Done has brought the box back. The test tries a malformed address, a valid one
 * that must appear in stubs/outbox.txt with the record's title and text, and an address without an
 * at sign. It then goes back to the record, on to the next record and back to the names list,
 * expecting no leftover error message.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** Mail a record to a friend, then go back to it and on through the records. */
public class MailTest {

    /** Sends from the box and returns the alert's title and text; its Done returns to the box. */
    static String send(TextBox box, String text) throws Exception {
        enter(box, text, "Send");
        TextBox alert = screen(TextBox.class);
        String shown = alert.getTitle() + ": " + alert.getString();
        enter(alert, "", "Done");
        assertSame(box, screen(TextBox.class));
        return shown;
    }

    @Test
    public void tooShortSentRefusedAndBack() throws Exception {
        RecordTest.openOldBridge();
        option(4);
        TextBox box = screen(TextBox.class);
        assertEquals("Error: Please enter a valid e-mail address.", send(box, "a@b"));
        // A unique address from nanoTime keeps lines left in the outbox by an earlier run from
        // passing the contains check.
        String address = "reader" + System.nanoTime() + "@example.org";
        assertEquals("Confirm: The e-mail was sent.", send(box, address));
        String outbox = new String(Files.readAllBytes(Paths.get("stubs/outbox.txt")));
        assertTrue(outbox.contains("Mail to " + address + "\nSubject: Old bridge\n\nThe old bridge was built"));
        assertEquals("Error: The address nobody.example.org is not valid", send(box, "nobody.example.org"));

        enter(box, "", "Back");
        assertEquals("Old bridge", field(screen(RecordItem.class), "pageTitle"));
        press(LEFT_SOFT);
        assertEquals("New bridge", field(screen(RecordItem.class), "pageTitle"));
        option(1);
        screen(RecordItem.class);
        option(1);
        assertEquals("Old bridge", entries(screen(MenuItem.class))[0]);
        assertNull(viewer().getHashtable().get("errorMessage"));
    }
}
