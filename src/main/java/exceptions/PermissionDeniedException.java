/*
 * Checked exception with an optional detail message and nothing added beyond Exception.
 */
package exceptions;

public class PermissionDeniedException extends Exception {
    public PermissionDeniedException() {
        super();
    }

    public PermissionDeniedException(String msg) {
        super(msg);
    }
}
