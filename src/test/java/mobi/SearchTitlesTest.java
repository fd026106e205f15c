/*
 * Puts searchTitles.mobi as the next action in the viewer's hashtable and runs the viewer on a new
 * thread to load it. Entering Bridge lists three records by title, and key 51, the third entry,
 * opens Iron bridge.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/** The search form named searchTitles.mobi finds records by their titles. */
public class SearchTitlesTest {

    @Test
    public void resultsByRecordTitle() throws Exception {
        cityGuide();
        viewer().getHashtable().put("next", "searchTitles.mobi");
        new Thread(viewer()).start();
        enter(screen(javax.microedition.lcdui.TextBox.class), "Bridge", "Select");
        assertArrayEquals(new String[] {"Old bridge", "New bridge", "Iron bridge"}, entries(screen(MenuItem.class)));
        press(51);
        assertEquals("Iron bridge", field(screen(RecordItem.class), "pageTitle"));
    }
}
