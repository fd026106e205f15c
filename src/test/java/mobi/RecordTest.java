/*
 * Opens the Old bridge record and checks its first line and that its lines carry all five of the
 * styles 2, 3, 4, 5 and 7. It then moves to the next record and follows a footnote marker to text
 * on a later page. Back at Old bridge it follows the link to Iron bridge and returns, then expects
 * the footnote to be drawn at yAxis 20 before Back reaches the names list.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** A record's styled text, Next and Back, its link and its footnote. */
public class RecordTest {

    /**
     * Presses FIRE on the first entry of main page 1 and of each of the two menus below it,
     * waiting for each new MenuItem so no key lands on a loading screen; the last FIRE opens the
     * record.
     */
    static RecordItem openOldBridge() throws Exception {
        cityGuide();
        for (int i = 0; i < 3; i++) {
            press(FIRE);
            screen(MenuItem.class);
        }
        press(FIRE);
        return screen(RecordItem.class);
    }

    /** The style codes a line is drawn with: 1 normal, 2 italic, 3 bold, 4 link, 5 footnote marker, 7 footnote text. */
    static String styles(RecordItem record) {
        StringBuilder codes = new StringBuilder();
        for (String[] line : (String[][]) field(record, "styleArray")) {
            // Null lines are skipped, and each style entry adds only its first character, so lines
            // styled "1", "1" and "3" give "113".
            for (int i = 0; line != null && i < line.length; i++) {
                codes.append(line[i].charAt(0));
            }
        }
        return codes.toString();
    }

    /** Whether the footnote text is on the page the record shows. */
    static boolean footnoteInView(RecordItem record) {
        String[] lines = (String[]) field(record, "contentArray");
        int top = (Integer) field(record, "startContentArrayIndex");
        int end = Math.min(lines.length, top + (Integer) field(record, "numberOfLinesPerScreen"));
        return Arrays.asList(lines).subList(top, end).stream().anyMatch(line -> line.startsWith("[2] Built"));
    }

    @Test
    public void styledTextNextBackLinkAndFootnote() throws Exception {
        RecordItem record = openOldBridge();
        assertEquals("Old bridge", field(record, "pageTitle"));
        assertEquals("The old bridge was built", ((String[]) field(record, "contentArray"))[0]);
        String styles = styles(record);
        for (char code : "23457".toCharArray()) {
            assertTrue("style " + code + " in " + styles, styles.indexOf(code) >= 0);
        }

        press(LEFT_SOFT);
        RecordItem next = screen(RecordItem.class);
        assertEquals("New bridge", field(next, "pageTitle"));
        assertFalse(footnoteInView(next));
        press(DOWN);
        await("the footnote marker focused", () -> next.getCurrentFocused() == 5);
        press(FIRE);
        await("the footnote text on a later page in view", () -> footnoteInView(next));
        await("the page slid into place", () -> (Integer) field(next, "yAxis") == 20);

        option(1);
        RecordItem back = screen(RecordItem.class);
        assertEquals("Old bridge", field(back, "pageTitle"));
        press(DOWN);
        await("the link focused", () -> back.getCurrentFocused() == 4);
        press(FIRE);
        assertEquals("Iron bridge", field(screen(RecordItem.class), "pageTitle"));
        option(1);
        RecordItem again = screen(RecordItem.class);
        press(DOWN, DOWN, DOWN);
        await("the footnote marker focused", () -> again.getCurrentFocused() == 5);
        press(FIRE);
        await("one copy of the text, drawn below the title bar", () -> (Integer) field(again, "yAxis") == 20);
        option(1);
        assertArrayEquals(new String[] {"Old bridge", "New bridge"}, entries(screen(MenuItem.class)));
    }
}
