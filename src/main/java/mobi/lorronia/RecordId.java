package mobi.lorronia;

/**
 * This class is for accessing the record store ids of the shared and private
 * record store.
 */
public interface RecordId {

        /**
         * The record store id that MobiStore.delete removes.
         */
        public int getRecordStoreId();
}
