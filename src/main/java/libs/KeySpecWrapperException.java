/*
 * InvalidKeySpecException that keeps the given cause in its own field and returns it from
 * getCause, building the superclass from the message alone.
 */
package libs;

import java.security.spec.InvalidKeySpecException;

public class KeySpecWrapperException extends InvalidKeySpecException {
    public final Throwable cause;

    public KeySpecWrapperException(String msg, Throwable cause) {
        super(msg);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
