/*
 * Base exception that carries, besides its message, a number identifying the place that threw it.
 */
package mobi.calnovan;

public abstract class NumberedException extends Exception {

    public final int exceptionNumber;

    protected NumberedException(final String string, int exceptionNumber) {
        super(string);
        this.exceptionNumber = exceptionNumber;
    }

}
