/*
 * Checked IllegalAccessException subclass that can only be built with a message.
 */
package androidx.exceptions;

public class NotPossibleException extends IllegalAccessException {
	public NotPossibleException(String message) {
		super(message);
	}
}
