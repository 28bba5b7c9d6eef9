/*
 * Unchecked exception, with or without a message, for undecodable data.
 */
package libs;

public final class DecodeException extends RuntimeException {
	public DecodeException() {
	}

	public DecodeException(java.lang.String message) {
		super(message);
	}
}
