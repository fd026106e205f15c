/*
 * Adds and lists bookmarks in the private "bookmarks" record store, each record being one encoded
 * Bookmark.
 */
package mobi.lorronia;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * This class stores, gets and deletes bookmarks.
 */
public class BookmarkRecordStore extends MobiStore {

        public BookmarkRecordStore() throws RecordStoreException {
                super();
        }

        public void add(String titleId, String recordId, String name)
                        throws RecordStoreException {
                // The id predicted by getNextRecordID is stored inside the record so that
                // MobiStore.delete can later remove it; it matches only if no other record is
                // added between this call and addRecord.
                Bookmark bookmark = new Bookmark(titleId, recordId, name, recordStore
                                .getNextRecordID());
                byte[] data = bookmark.getData();
                recordStore.addRecord(data, 0, data.length);
        }

        /**
         * Returns an empty vector when the store has no records.
         */
        public Vector get() throws RecordStoreException {
                Vector vector = new Vector();
                RecordEnumeration recordEnumeration = getEnumeration();
                while (recordEnumeration.hasNextElement()) {
                        vector.addElement(new Bookmark(recordEnumeration.nextRecord()));
                }
                return vector;
        }

        String getStoreName() {
                return "bookmarks";
        }

        boolean isShared() {
                return false;
        }
}
