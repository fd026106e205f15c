/*
 * Opens the Old bridge record and moves focus with two DOWN presses to the image at focus index 1.
 * FIRE opens it in the ImageViewer, which must hold a 60 by 40 picture, and the right soft key
 * returns to the very same record object.
 */
package mobi;

import static mobi.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import mobi.tormerix.ImageViewer;
import mobi.tormerix.RecordItem;

/** Choosing a record's image opens the viewer with the picture from the stand-in. */
public class ImageTest {

    @Test
    public void imageViewerAndBack() throws Exception {
        RecordItem record = RecordTest.openOldBridge();
        press(DOWN, DOWN);
        await("the image focused", () -> record.getCurrentFocused() == 1);
        press(FIRE);
        Image image = (Image) field(screen(ImageViewer.class), "origImage");
        assertEquals(60, image.getWidth());
        assertEquals(40, image.getHeight());
        press(RIGHT_SOFT);
        assertSame(record, screen(RecordItem.class));
    }
}
