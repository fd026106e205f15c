/*
 * Numbered exception that also carries, in code, the HTTP status of the failed request.
 */
package mobi.calnovan;

public class ResponseCodeException extends NumberedException {
    public final int code;
    public ResponseCodeException (String s, int code, int exceptionNumber) {
        super(s,exceptionNumber);
        this.code = code;
    }
}
