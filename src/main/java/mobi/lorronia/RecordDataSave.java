/*
 * Groups the values needed to save one record's content: text and style arrays, record data,
 * title, ids and raw data.
 */
package mobi.lorronia;

import mobi.tormerix.RecordData;

public class RecordDataSave {

    public String[] contentArray;

    public final String title;

    public final RecordData recordData;

    public final Integer nextRecordId;

    public final String recordId;

    /**
     * Only the two arrays can be reassigned after construction; the other fields are final.
     */
    public String[][] styleArray = null;

    public final String data;

    public RecordDataSave(String[] contentArray,
            RecordData recordData,
            String title,
            Integer nextRecordId,
            String recordId,
            String[][] styleArray,
            String data) {
        this.contentArray = contentArray;
        this.recordData = recordData;
        this.title = title;
        this.nextRecordId = nextRecordId;
        this.recordId = recordId;
        this.styleArray = styleArray;
        this.data = data;
    }
}
