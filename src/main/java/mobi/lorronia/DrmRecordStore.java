/*
 * Saves DRM strings as Drm records in the "drmStore" store and reads them back, either as Drm
 * objects or as one comma-joined string.
 */
package mobi.lorronia;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

public class DrmRecordStore extends MobiStore {

        public DrmRecordStore() throws RecordStoreException {
                super();
        }

        public void add(String drmStr)
                        throws RecordStoreException {
                // getNextRecordID predicts the id addRecord will assign, so the saved Drm carries
                // its own record id for later deletion.
                Drm drm = new Drm(drmStr, recordStore.getNextRecordID());
                byte[] data = drm.getData();
                recordStore.addRecord(data, 0, data.length);
        }

        /**
         * A read failure yields an empty string, the same result as an empty store. Commas go only
         * between entries: records "a" and "b" give "a,b", a single record gives "a".
         */
        public String getAllString() {
                Vector drms;
                try {
                        drms = get();
                } catch (RecordStoreException e) {
                        return ""; // not set
                }
                StringBuffer buf = new StringBuffer();
                Drm drm;
                for (int x=0; x < drms.size(); x++) {
                        drm = (Drm) drms.elementAt(x);
                        buf.append(drm.getDrm());
                        if (x+1 < drms.size()) {
                                buf.append(',');
                        }
                }
                return buf.toString();
        }

        public Vector get() throws RecordStoreException {
                Vector vector = new Vector();
                RecordEnumeration recordEnumeration = getEnumeration();
                // Enumeration order is not specified, since no comparator is passed.
                while (recordEnumeration.hasNextElement()) {
                        vector.addElement(new Drm(recordEnumeration.nextRecord()));
                }
                return vector;
        }

        String getStoreName() {
                return "drmStore";
        }

        boolean isShared() {
                return false;
        }
}
