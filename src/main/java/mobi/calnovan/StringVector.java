/*
 * Splits a string on commas into a Vector of its pieces and reads them back as strings or parsed
 * ints; empty pieces are kept, so ",5," gives "", "5" and "", and an empty string gives one empty
 * piece.
 */
package mobi.calnovan;

import java.util.Vector;

/**
 * The pieces of a string split on the separator, in order: "3,10" holds "3" and "10".
 */
public class StringVector extends Vector {

    private static final char SEPARATOR = ',';

    public StringVector(String string) {
        int start = 0;
        for (int end = string.indexOf(SEPARATOR); end != -1; end = string.indexOf(SEPARATOR, start)) {
            addElement(string.substring(start, end));
            start = end + 1;
        }
        // Adds the text after the last comma, or the whole string when it has no comma.
        addElement(string.substring(start));
    }

    public static char getSeparator() {
        return SEPARATOR;
    }

    public String stringElementAt(int index) {
        return (String) elementAt(index);
    }

    /**
     * Throws NumberFormatException when the piece is not an integer.
     */
    public int intElementAt(int index) {
        return Integer.parseInt(stringElementAt(index));
    }
}
