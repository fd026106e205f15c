/*
 * Numbered exception for input and output failures while fetching or parsing a reply.
 */
package mobi.calnovan;

public class MobiIoException extends NumberedException {
    public MobiIoException(String string, int exceptionNumber) {
        super(string, exceptionNumber);
    }
}
