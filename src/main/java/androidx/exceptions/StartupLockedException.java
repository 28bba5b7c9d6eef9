/*
 * Checked exception that can only be built with a message.
 */
package androidx.exceptions;

public class StartupLockedException extends Exception {

    public StartupLockedException(String message) {
        super(message);
    }
}
