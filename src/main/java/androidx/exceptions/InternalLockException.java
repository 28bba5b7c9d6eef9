/*
 * Checked exception carrying a message plus a public boolean flag.
 */
package androidx.exceptions;

public class InternalLockException extends Exception {
    public boolean internal;

    public InternalLockException(String message, boolean internal) {
        super(message);
        this.internal = internal;
    }
}
