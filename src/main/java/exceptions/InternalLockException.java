/*
 * Checked exception with a detail message and a final exclusive flag fixed at construction.
 */
package exceptions;

public class InternalLockException extends Exception {
    public final boolean exclusive;

    public InternalLockException(String message, boolean exclusive) {
        super(message);
        this.exclusive = exclusive;
    }
}
