/*
 * Checked exception built either empty or with a message string.
 */
package androidx.exceptions;

public class PermissionDeniedException extends Exception {

	public PermissionDeniedException() {
	}

	public PermissionDeniedException(String message) {
        super(message);
    }
}
