/*
 * Supplies the fixed set of interface images, loading each by name from the application resources
 * rather than from its record store.
 */
package mobi.lorronia;

import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import mobi.calrero.MobiStatic;

/**
 * This class stores, gets and deletes images.
 */
public class ImageRecordStore extends MobiStore {

    /**
     * Each index constant selects one slot of the array from get and the file in IMAGE_NAMES at
     * that position; BACKGROUND_IMAGE uses the same slot as UP_IMAGE.
     */
    public static final byte UP_IMAGE = 0;

    public static final byte BACKGROUND_IMAGE = 0;

    public static final byte DOWN_IMAGE = 1;

    public static final byte RIGHT_IMAGE = 2;

    public static final byte MOBI_IMAGE = 3;

    public static final byte MOBI_LOGO_IMAGE = 4;

    public static final byte TOTAL = 5;

    private static final String[] IMAGE_NAMES = { "up.png", "down.png",
        "right.png", "mobiViewer.png", "logo.png" };

    String resolution;

    private int responseCode = HttpConnection.HTTP_OK;

    public ImageRecordStore() throws RecordStoreException {
        super();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Utility method to retrive images.
     */
    public Image[] get() throws RecordStoreException, IOException {
        // TOTAL sizes the array and the loop fills every slot, so index 3 (MOBI_IMAGE) holds
        // "mobiViewer.png".
        Image[] images = new Image[TOTAL];
        getFromResource(images);
        return images;
    }

    /**
     * Utility method to retrive the not-changing images.
     */
    private void getFromResource(Image[] images) throws IOException {
        for (byte i = 0; i < images.length; i++) {
            images[i] = MobiStatic.getImageResource(IMAGE_NAMES[i]);
        }
    }

    String getStoreName() {
        return "imageStore";
    }

    /**
     * Reports true, unlike the bookmark and DRM stores.
     */
    boolean isShared() {
        return true;
    }
}
