/*
 * Checked exception built either empty or with a message string.
 */
package androidx.exceptions;

public class NoConnectionException extends Exception {
	public NoConnectionException() {
	}

	public NoConnectionException(String message) {
		super(message);
	}
}
