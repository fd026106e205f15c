/*
 * Walks the start-up path in order, the splash canvas and then the titles menu, and checks that
 * this menu carries the "Error" text, lists no titles and that the form recorded an invalid key.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import mobi.calnovan.SplashCanvas;
import mobi.calrero.MobiStatic;
import mobi.tormerix.MenuItem;

/** A person starts the app; the licence check asks the stand-in, which refuses. */
public class StartUpTest {

    @Test
    public void splashThenTitlesScreenWithLicenceError() throws Exception {
        start(true);
        screen(SplashCanvas.class);
        MenuItem titles = screen(MenuItem.class);
        assertEquals("Choose a title", titles.screenTitle);
        assertEquals("Error", field(titles, "errorStr"));
        assertNull("no title to choose", entries(titles));
        assertEquals("the empty stored key came back invalid", "", ((Vector) field(MobiStatic.midpForm, "invalid")).elementAt(0));
    }
}
