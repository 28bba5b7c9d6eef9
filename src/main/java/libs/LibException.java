/*
 * Checked exception built from either a message or a cause.
 */
package libs;

public final class LibException extends Exception {

    public LibException(java.lang.String message) {
        super(message);
    }

    public LibException(Throwable cause) {
        super(cause);
    }
}
