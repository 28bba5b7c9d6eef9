/*
 * Checked exception constructible with or without a detail message, adding no state.
 */
package exceptions;

public class LoginIncorrectException extends Exception {
    public LoginIncorrectException() {
        super();
    }

    public LoginIncorrectException(String msg) {
        super(msg);
    }
}
