/*
 * Checked exception with a no-argument constructor and a message-only constructor.
 */
package androidx.exceptions;

public class NotExistsException extends Exception {
    public NotExistsException() {
    }

    public NotExistsException(String message) {
        super(message);
    }

}
