/*
 * Checked exception that can be built empty, with a message, or wrapping a cause.
 */
package androidx.exceptions;

public class UnauthorizedException extends Exception {
	public UnauthorizedException() {
	}

	public UnauthorizedException(String message) {
        super(message);
    }

	public UnauthorizedException(Throwable cause) {
		super(cause);
	}
}
