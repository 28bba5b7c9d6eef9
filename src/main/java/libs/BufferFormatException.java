/*
 * Exception for buffer content whose format cannot be handled.
 */
package libs;

public class BufferFormatException extends BufferException {

	public BufferFormatException(java.lang.String message) {
		super(message);
	}

}
