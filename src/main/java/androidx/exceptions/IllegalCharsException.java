/*
 * Checked exception that can only be built by wrapping another throwable as its cause.
 */
package androidx.exceptions;

public class IllegalCharsException extends Exception {

	public IllegalCharsException(Throwable cause) {
		super(cause);
	}
}
