/*
 * Starts the MIDlet with no content server, so the first menu carries an "Unable to connect" error
 * and has Exit as its first command. The left soft key triggers Exit, and the test polls until the
 * current MIDlet is no longer a MobiViewer.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.selmedor.MidpForm;
import mobi.tormerix.MenuItem;

/** With no server the app shows its error screen, whose Exit ends it. */
public class ErrorsTest {

    @Test
    public void noServerGivesTheErrorScreen() throws Exception {
        start(false);
        MenuItem error = screen(MenuItem.class);
        // The error text is also the assertion message, so a different error shows up in the
        // failure report.
        assertTrue((String) field(error, "initialAppError"), ((String) field(error, "initialAppError")).startsWith("Unable to connect"));
        assertEquals("Exit", ((MidpForm) field(error, "form")).commandVector.elementAt(0));
        press(LEFT_SOFT);
        await("the MIDlet to end", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof mobi.calrero.MobiViewer));
    }
}
