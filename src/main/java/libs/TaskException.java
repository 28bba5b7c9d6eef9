/*
 * Checked exception that carries only a message string.
 */
package libs;

public final class TaskException extends Exception {
    public TaskException(final String message) {
        super(message);
    }
}
