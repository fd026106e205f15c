/*
 * Pausing the MIDlet, showing another screen and resuming must bring back the same main menu
 * object. The fifth option then asks before exiting: No on the right soft key keeps the app
 * running, and the left soft key ends it.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

import mobi.calrero.MobiViewer;
import mobi.tormerix.MenuItem;

/** Pausing and resuming shows the same screen; Exit asks before it ends the app. */
public class ExitTest {

    @Test
    public void pauseResumeAndConfirmedExit() throws Exception {
        MenuItem main = cityGuide();
        MIDletBridge.getMIDletAccess().pauseApp();
        // An unrelated TextBox is shown while the app is paused, so resuming has to restore the
        // menu itself.
        display().setCurrent(new TextBox("Incoming call", "", 10, 0));
        MIDletBridge.getMIDletAccess().startApp();
        await("the same screen again", () -> current() == main);

        option(5);
        // The question is drawn on the same menu, so the test polls its alert flag and right soft
        // label instead of waiting for a new screen.
        await("the exit question", () -> main.ALERT_TRUE && "No".equals(main.rightString));
        press(RIGHT_SOFT);
        await("the question gone", () -> !main.ALERT_TRUE);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MobiViewer);
        option(5);
        await("the exit question", () -> main.ALERT_TRUE && "No".equals(main.rightString));
        press(LEFT_SOFT);
        await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MobiViewer));
    }
}
