/*
 * Is an InvalidKeyException that keeps the wrapped exception in its own field and returns it from
 * getCause instead of passing it to the superclass.
 */
package libs;

import java.security.InvalidKeyException;

public final class WrappedKeyException extends InvalidKeyException {

    public final Exception cause;

    public WrappedKeyException(String message, Exception exception) {
        super(message);
        cause = exception;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}
