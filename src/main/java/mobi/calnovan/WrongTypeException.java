package mobi.calnovan;

/**
 * An exception for cases when a story contains something that isn't allowed
 */
public class WrongTypeException extends NumberedException {
  /**
   * Constructor for WrongTypeException
   * @param message the message of the exception
   * @param exceptionNumber the exception number
   */
  public WrongTypeException(String message, int exceptionNumber) {
    super(message, exceptionNumber);
  }
}
