/*
 * Base for the record stores: the constructor opens, creating if needed, the store named by the
 * subclass, and the methods below share that open handle for enumeration and deletion until close.
 */
package mobi.lorronia;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import mobi.calnovan.ResourceBundle;

public abstract class MobiStore {

    RecordStore recordStore;

    protected MobiStore() throws RecordStoreException {
        openStore();
    }

    private void openStore() throws RecordStoreException {
        // Runs from the superclass constructor before subclass fields are set, so getStoreName
        // must not depend on instance state.
        recordStore = RecordStore.openRecordStore(getStoreName(), true);
    }

    abstract String getStoreName();

    abstract boolean isShared();

    public void close() {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException recordStoreException) {
        }
    }

    public void delete(RecordId recordId) throws RecordStoreException {
        recordStore.deleteRecord(recordId.getRecordStoreId());
    }

    public void deleteAll() throws RecordStoreException {
        RecordEnumeration recordEnumeration = getEnumeration();
        while (recordEnumeration.hasNextElement()) {
            // The enumeration is not kept updated, so deleting while iterating still visits each
            // id it started with.
            recordStore.deleteRecord(recordEnumeration.nextRecordId());
        }
    }

    RecordEnumeration getEnumeration() throws RecordStoreException {
        return recordStore.enumerateRecords(null, null, false);
    }

    /**
     * Maps a full-store failure to the "device_is_full" text and any other store error to
     * "record_error".
     */
    public static String getError(RecordStoreException e) {
        if (e instanceof RecordStoreFullException) {
            return ResourceBundle.get("device_is_full");
        }
        return ResourceBundle.get("record_error");
    }
}
