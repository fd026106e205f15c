/*
 * Wraps one DRM string with the record store id under which it is saved, encoded as the string, a
 * separator, then the id.
 */
package mobi.lorronia;

import mobi.calnovan.StringVector;

/**
 * This is the drm class.
 */
public class Drm implements RecordId {

        private String drm;

        private int recordStoreId;

        public Drm(byte[] data) {
                parse(data);
        }

        private void parse(byte[] data) {
                // Index 0 holds the DRM text and index 1 the id, the same order getData writes.
                StringVector stringVector = new StringVector(new String(data));
                drm = stringVector.stringElementAt(0);
                recordStoreId = stringVector.intElementAt(1);
        }

        /**
         * The id should be the record id this data will be saved under, as DrmRecordStore
         * supplies.
         */
        public Drm(String drm, int recordStoreId) {
                this.drm = drm;
                this.recordStoreId = recordStoreId;
        }

        public String getDrm() {
                return drm;
        }

        public int getRecordStoreId() {
                return recordStoreId;
        }

        public byte[] getData() {
                StringBuffer buffer = new StringBuffer(drm);
                buffer.append(StringVector.getSeparator());
                buffer.append(recordStoreId);
                return buffer.toString().getBytes();
        }
}
