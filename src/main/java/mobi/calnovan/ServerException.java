/*
 * Numbered exception carrying the error message that a server reply reported.
 */
package mobi.calnovan;

public class ServerException extends NumberedException {

    public ServerException(String serverError, int exceptionNumber) {
        super(serverError,exceptionNumber);
    }

}
