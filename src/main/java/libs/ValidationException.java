/*
 * A checked exception built from a message, optionally with a cause.
 */
package libs;

public class ValidationException extends Exception {

  public ValidationException(java.lang.String msg) {
    super(msg);
  }

  public ValidationException(java.lang.String msg, Throwable cause) {
    super(msg, cause);
  }
}
