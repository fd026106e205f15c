/*
 * Numbered exception with an empty message, identified only by its number.
 */
package mobi.calnovan;

public class TimeOutException extends NumberedException {

    public TimeOutException(int exceptionNumber) {
        super("",exceptionNumber);
    }

}
