/*
 * Opens the About page from main page 1's second option and checks its title and first content
 * line. The right soft key then returns to a menu, from which the third option opens the Help
 * page, checked the same way.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** The about and help pages. */
public class AboutHelpTest {

    @Test
    public void aboutNamesTheMidletAndHelpShows() throws Exception {
        cityGuide();
        option(2);
        RecordItem about = screen(RecordItem.class);
        assertEquals("About", field(about, "pageTitle"));
        assertEquals("About MobiViewer", ((String[]) field(about, "contentArray"))[0]);
        press(RIGHT_SOFT);
        screen(MenuItem.class);
        option(3);
        RecordItem help = screen(RecordItem.class);
        assertEquals("Help", field(help, "pageTitle"));
        assertEquals("MobiViewer help", ((String[]) field(help, "contentArray"))[0]);
    }
}
