/*
 * Represents a saved reading position and converts it to and from a single separator-joined
 * record. The four fields are written in a fixed order by getData and read back by index in parse,
 * so both must keep the same layout.
 */
package mobi.lorronia;

import mobi.calnovan.StringVector;

public class Bookmark implements RecordId {

        private String titleId;

        private String recordId;

        private String name;

        private int recordStoreId;

        public int getRecordStoreId() {
                return recordStoreId;
        }

        public Bookmark(byte[] data) {
                parse(data);
        }

        private void parse(byte[] data) {
                // Fields are read by position: title id, record id, name, then the record store id
                // as an int.
                StringVector stringVector = new StringVector(new String(data));
                titleId = stringVector.stringElementAt(0);
                recordId = stringVector.stringElementAt(1);
                name = stringVector.stringElementAt(2);
                recordStoreId = stringVector.intElementAt(3);
        }

        /**
         * Drops every separator character from the name, so a name containing the separator cannot
         * split into an extra field and shift the store id when parsed.
         */
        private String processName(String nameIn) {
                StringBuffer buf = new StringBuffer();
                for (int x = 0; x < nameIn.length(); x++) {
                        if (nameIn.charAt(x) != StringVector.getSeparator()) {
                                buf.append(nameIn.charAt(x));
                        }
                }
                return buf.toString();
        }

        public Bookmark(String titleId, String recordId, String name,
                        int recordStoreId) {
                this.titleId = titleId;
                this.recordId = recordId;
                this.name = processName(name);
                this.recordStoreId = recordStoreId;
        }

        public String getName() {
                return name;
        }

        public String getRecordId() {
                return recordId;
        }

        public String getTitleId() {
                return titleId;
        }

        public byte[] getData() {
                StringBuffer buffer = new StringBuffer(titleId);
                buffer.append(StringVector.getSeparator());
                buffer.append(recordId);
                buffer.append(StringVector.getSeparator());
                buffer.append(name);
                buffer.append(StringVector.getSeparator());
                // The int is appended as decimal text, which intElementAt reads back in parse.
                buffer.append(recordStoreId);
                return buffer.toString().getBytes();
        }
}
