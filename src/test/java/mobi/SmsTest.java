package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import mobi.tormerix.RecordItem;
import mobi.tormerix.TextEditor;

/** Pick text from a record in the editor, send it as an SMS and go back to the record. */
public class SmsTest {

    /** Opens the editor's options and moves down to the n-th, which stays highlighted from the last time. */
    static void editorOption(int n) {
        press(RIGHT_SOFT);
        await("the options", () -> field(current(), "isPopUp"));
        // The highlight starts where it was left, so this moves DOWN until selectedCmd equals n.
        // It waits after each press for the value to change, so no press is sent twice for one
        // move.
        for (int was; (was = (Integer) field(current(), "selectedCmd")) != n;) {
            press(DOWN);
            int before = was;
            await("the next option", () -> (Integer) field(current(), "selectedCmd") != before);
        }
        press(FIRE);
    }

    /** Back in the editor (its last option): the record returns with its styles and Next. */
    static void backToOldBridge(String styles) {
        editorOption(4);
        RecordItem record = screen(RecordItem.class);
        assertEquals("Old bridge", field(record, "pageTitle"));
        // Styles must equal those read when the record was first opened.
        assertEquals(styles, RecordTest.styles(record));
        await("Next on the left soft key", () -> "Next".equals(record.leftString));
    }

    @Test
    public void fromARecordBroughtBackSelectCopyClearSendAndBack() throws Exception {
        // Styles are read on first opening and compared after each return from the editor.
        String styles = RecordTest.styles(RecordTest.openOldBridge());
        // Follow the link and come back, so the editor opens from a record reached by Back.
        press(DOWN, FIRE);
        assertEquals("Iron bridge", field(screen(RecordItem.class), "pageTitle"));
        option(1);
        screen(RecordItem.class);
        option(5);
        assertEquals("The old bridge was built", ((String[]) field(screen(TextEditor.class), "arrLines"))[0]);
        backToOldBridge(styles);
        option(5);
        TextEditor editor = screen(TextEditor.class);
        // Four cursor moves, then option 1 starts a selection. Ten more moves widen it, and option
        // 2 copies "old bridge".
        press(-4, -4, -4, -4);
        editorOption(1);
        press(-4, -4, -4, -4, -4, -4, -4, -4, -4, -4);
        editorOption(2);
        await("the copied text", () -> editor.smsText.toString().equals("old bridge"));
        editorOption(3);
        await("the text cleared", () -> editor.smsText.length() == 0);
        // The cursor moves back ten times before a new selection starts.
        press(-3, -3, -3, -3, -3, -3, -3, -3, -3, -3);
        editorOption(1);
        // past the end of the word, one step back, and pound: the copy follows the highlight
        press(-4, -4, -4, -4, -3, 35);
        await("the copied text", () -> editor.smsText.toString().equals("old"));

        // The left soft key takes the copied text on to the number box.
        press(LEFT_SOFT);
        TextBox box = screen(TextBox.class);
        // A lone blank is refused as too short.
        assertEquals("Error: Please enter at least 2 characters.", MailTest.send(box, " "));
        // The outbox file keeps earlier sends, so a unique number lets the check find this one.
        String number = Long.toString(System.nanoTime());
        assertEquals("Confirm: The SMS was sent.", MailTest.send(box, number));
        String outbox = new String(Files.readAllBytes(Paths.get("stubs/outbox.txt")));
        // The SMS carries the record's title as subject and the copied text as body.
        assertTrue(outbox.contains("SMS to " + number + "\nSubject: Old bridge\n\nold\n"));
        enter(box, "", "Back");
        // Back from the number box returns to the editor, its copied text still shown.
        assertEquals("old", ((String[]) field(screen(TextEditor.class), "arrLines"))[0]);
        backToOldBridge(styles);
    }
}
