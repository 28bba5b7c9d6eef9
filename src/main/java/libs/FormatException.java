/*
 * Checked exception that carries only a message, with no cause.
 */
package libs;

public final class FormatException extends Exception {
	
	public FormatException(java.lang.String message) {
		super(message);
	}


}
