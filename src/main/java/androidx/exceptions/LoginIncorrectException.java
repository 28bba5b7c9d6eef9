/*
 * Checked exception built either with no message or with one.
 */
package androidx.exceptions;

public class LoginIncorrectException extends Exception {
	public LoginIncorrectException() {
	}

	public LoginIncorrectException(String message) {
		super(message);
	}
}
