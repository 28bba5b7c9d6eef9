package libs;

import java.io.IOException;

/**
 * Exception wrapping an IOException with a message.
 */
public final class IoWrapException extends ChainedException {

	/**
	 * Creates I/O exception with message and cause.
	 * 
	 * @param message error message
	 * @param cause original I/O exception
	 */
	public IoWrapException(java.lang.String message, IOException cause) {
		// The original IOException is kept as the cause for the exception chain.
		super(message, cause);
	}
}
