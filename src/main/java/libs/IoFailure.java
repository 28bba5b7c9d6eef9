/*
 * IOException that carries a kind byte and an optional runtime cause; the one-argument form uses
 * kind 2 and leaves the cause null.
 */
package libs;

import java.io.IOException;

public final class IoFailure extends IOException {
    public final byte kind;
    public RuntimeException cause;

    public IoFailure(java.lang.String message) {
        super(message);
        this.kind = 2;
    }

    public IoFailure(java.lang.String message, RuntimeException cause, byte kind) {
        super(message);
        this.kind = kind;
        this.cause = cause;

    }

    @Override
    public final Throwable getCause() {
        // Kinds 0 and 1 return the cause as it is. Other kinds cast it to
        // IllegalArgumentException, which passes for null and throws ClassCastException for any
        // other runtime exception type.
        switch (kind) {
            case 0:
            case 1:
                return cause;
            default:
                return ((IllegalArgumentException) cause);
        }
    }
}
