/*
 * Carries an IOException through code that only allows unchecked exceptions, keeping it in both
 * cause and error.
 */
package libs;

import java.io.IOException;

public final class WrappedIoException extends RuntimeException {

    public final IOException cause;
    public IOException error;

    public WrappedIoException(IOException iOException) {
        super(iOException);
        cause = iOException;
        error = iOException;
    }
}
