package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.tormerix.MenuItem;

/** Main page 1 lists its pages, its custom category and Next, which opens main page 2. */
public class MainPagesTest {

    @Test
    public void nextOpensMainPage2AndBackReturns() throws Exception {
        MenuItem page1 = cityGuide();
        assertArrayEquals(new String[] {"History", "Places", "Welcome", "Favourites", "Next..."}, entries(page1));
        // Key 5 picks "Next...", the fifth entry.
        press(53);
        MenuItem page2 = screen(MenuItem.class);
        assertArrayEquals(new String[] {"Nature"}, entries(page2));
        // Option 1 goes back to main page 1.
        option(1);
        assertEquals("History", entries(screen(MenuItem.class))[0]);
    }
}
