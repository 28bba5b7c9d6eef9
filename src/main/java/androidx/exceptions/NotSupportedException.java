/*
 * Unchecked NullPointerException subclass, so callers need not declare it; the message is
 * optional.
 */
package androidx.exceptions;

public class NotSupportedException extends NullPointerException {
	public NotSupportedException() {
	}

	public NotSupportedException(String message) {
		super(message);
	}
}
