/*
 * Checks app rules directly on its classes, without the emulator: MidpForm's paging of lists,
 * MobiStatic's URL building, ResourceBundle's messages, Bookmark and Drm round trips through their
 * stored form, and RecordData's ordering of links and images.
 */
package mobi;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import mobi.calnovan.ResourceBundle;
import mobi.calrero.MobiStatic;
import mobi.lorronia.Bookmark;
import mobi.lorronia.Drm;
import mobi.selmedor.MidpForm;
import mobi.tormerix.RecordData;

/** The rules the screens rest on, without the phone. */
public class RulesTest {

    static Vector numbers(int count) {
        Vector vector = new Vector();
        for (int i = 0; i < count; i++) {
            vector.addElement("n" + i);
        }
        return vector;
    }

    @Test
    public void listsArePagedNineAtATimeWithMore() {
        // An anonymous MidpForm with empty screen methods is enough to reach processVector, whose
        // second argument is the page number.
        MidpForm form = new MidpForm() {
            public void createForm() {
            }

            public String getMobiAction() {
                return "names.mobi";
            }

            public void commandAction(Command c, Displayable d) {
            }
        };
        String[] first = form.processVector(numbers(10), 0);
        assertEquals(10, first.length);
        assertEquals("n8", first[8]);
        assertEquals("More...", first[9]);
        // Page 1 of ten entries starts at index 9, so it holds n9 alone and no More entry.
        assertArrayEquals(new String[] {"n9"}, form.processVector(numbers(10), 1));
        assertEquals("no More without a tenth entry", 9, form.processVector(numbers(9), 0).length);
    }

    @Test
    public void requestsEscapeTheirSeparatorsAndLeaveNextOut() {
        Hashtable table = new Hashtable();
        table.put("next", "record.mobi");
        table.put("search", "a b#c&d:e+f%g=h?");
        // The expected URL leaves out the next entry, escapes each listed separator in the search
        // text, and turns the space into %20.
        assertEquals("http://localhost:8765/searchData.mobi?search=a%20b%23c%26d%3ae%2Bf%25g%3Dh%3F",
                MobiStatic.makeUrl("searchData.mobi", table));
        table.put("ids", new Vector());
        // makeUrl changes the table it is given: the Vector value is removed during the call.
        MobiStatic.makeUrl("searchData.mobi", table);
        assertFalse("non-string values are dropped", table.containsKey("ids"));
    }

    @Test
    public void messagesFillTheirPlaceholdersAndShowMissingKeys() {
        assertEquals("Please enter at most 20 characters.", ResourceBundle.get("max_message", "20"));
        assertEquals("???nothing???", ResourceBundle.get("nothing"));
        assertNull("no licence key ships with the app", ResourceBundle.getNull("auto_drm"));
        ResourceBundle.loadLocale("fr");
        assertEquals("a locale with no messages file keeps the default ones", "Unable to connect",
                ResourceBundle.get("unable_to_connect"));
    }

    @Test
    public void storedBookmarksAndKeysReadBackTheirFields() {
        // Each object is rebuilt from another's getData, so the fields read back are those parsed
        // from the stored form, and the comma in the name is dropped on the way.
        Bookmark bookmark = new Bookmark(new Bookmark("1", "6", "Old, bridge", 3).getData());
        assertEquals("1", bookmark.getTitleId());
        assertEquals("6", bookmark.getRecordId());
        assertEquals("the separator is kept out of the name", "Old bridge", bookmark.getName());
        assertEquals(3, bookmark.getRecordStoreId());
        Drm drm = new Drm(new Drm("key-1", 4).getData());
        assertEquals("key-1", drm.getDrm());
        assertEquals(4, drm.getRecordStoreId());
    }

    @Test
    public void linksAndImagesAreOrderedByTheirPlaceInTheText() {
        Hashtable answer = new Hashtable();
        answer.put("starta", "47,90");
        answer.put("enda", "58,95");
        answer.put("linkUps", "8,9");
        answer.put("startimg", "60");
        answer.put("images", "/images/content/1/bridge.png");
        // Link starts 47 and 90 and the image start 60 sort as 47, 60, 90, so urlIHF holds link 8,
        // then the image path, then link 9.
        RecordData data = new RecordData(answer);
        assertEquals("8", data.urlIHF.elementAt(0));
        assertEquals("/images/content/1/bridge.png", data.urlIHF.elementAt(1));
        assertEquals("9", data.urlIHF.elementAt(2));
        assertEquals(RecordData.START_LINK, data.isExist(47));
        assertEquals(RecordData.IMAGE, data.isExist(60));
        // Position 58 is a link end and reads as NORMAL, while 59 is not a tag position and reads
        // as NOTHING.
        assertEquals(RecordData.NORMAL, data.isExist(58));
        assertEquals(RecordData.NOTHING, data.isExist(59));
        assertTrue("the tags are taken out of the answer", answer.isEmpty());
    }
}
