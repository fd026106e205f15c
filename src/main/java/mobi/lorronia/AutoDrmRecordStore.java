/*
 * Keeps device-local DRM key records in the "auto_drm" record store and checks whether the key
 * named by the resource bundle is already stored. Callers ask needUpdate, which caches the
 * configured key for getDrmKey, and add the key when it reports true.
 */
package mobi.lorronia;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

import mobi.calnovan.ResourceBundle;

public class AutoDrmRecordStore extends MobiStore {

    String drmKey;

    public AutoDrmRecordStore() throws RecordStoreException {
    }

    public String getDrmKey() {
        return drmKey;
    }

    /**
     * Will return true if DRM Key is not live on this device.
     */
    public boolean needUpdate() {
        // The key comes from the resource entry; null means none is configured, so no update is
        // due.
        drmKey = ResourceBundle.getNull("auto_drm");
        if (null == drmKey) {
            return false;
        }
        try {
            if (! haveAutoDrm(drmKey)) {
                return true;
            }
        } catch (RecordStoreException recordStoreException) {
            // an unreadable store is treated as up to date
        }
        return false;
    }

    /**
     * Add a new AutoDrm to this device.
     */
    public void add(String autoDrm) throws RecordStoreException {
        byte[] drmData = autoDrm.getBytes();
        recordStore.addRecord(drmData, 0, drmData.length);
    }

    public boolean haveAutoDrm(String autoDrm) throws RecordStoreException {
        RecordEnumeration recordEnumeration = getEnumeration();
        while (recordEnumeration.hasNextElement()) {
            // Records are decoded with the default charset, matching the getBytes encoding in add,
            // so equal strings compare equal.
            String drmKey = new String(recordEnumeration.nextRecord());
            if (drmKey.equals(autoDrm)) {
                return true;
            }
        }
        return false;
    }

    String getStoreName() {
        return "auto_drm";
    }

    boolean isShared() {
        return false;
    }
}
