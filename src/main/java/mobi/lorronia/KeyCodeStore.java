/*
 * Stores key code text in the shared "keyCodes" record store, where get returns only the first
 * enumerated record, or null when the store is empty.
 */
package mobi.lorronia;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

public class KeyCodeStore extends MobiStore {

        public KeyCodeStore() throws RecordStoreException {
                super();
        }

        public String get() throws RecordStoreException {
                RecordEnumeration recordEnumeration = getEnumeration();
                if (recordEnumeration.hasNextElement()) {
                        return new String(recordEnumeration.nextRecord());
                } else {
                        return null;
                }
        }

        public void add(String string)
                        throws RecordStoreException {
                // Each call adds a new record rather than replacing one, so earlier values stay
                // and which one get returns depends on enumeration order.
                byte[] data = string.getBytes();
                recordStore.addRecord(data, 0, data.length);
        }

        String getStoreName() {
                return "keyCodes";
        }

        boolean isShared() {
                return true;
        }
}
