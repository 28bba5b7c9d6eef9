/*
 * Checked exception that stores a cause. When no message is given, it uses the cause's class name,
 * or "Unknown cause" if the cause is also null.
 */
package libs;

public final class WrappedException2 extends Exception {
    public final Throwable cause;

    public WrappedException2(java.lang.String message, Throwable cause) {
        super(message != null ? message : cause != null ? cause.getClass().getName() : "Unknown cause");
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
