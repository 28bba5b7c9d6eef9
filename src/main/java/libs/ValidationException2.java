/*
 * Checked exception that carries only a message, with no cause or extra state.
 */
package libs;

public final class ValidationException2 extends Exception {
	public ValidationException2(java.lang.String message) {
		super(message);
	}
}
