/*
 * Unchecked wrapper that carries an IOException through code that cannot declare it.
 */
package libs;

import java.io.IOException;

public final class IoRuntimeException extends RuntimeException {

    /**
     * Holds the wrapped exception. Because super(e) is called, getCause() returns the same object.
     */
    public final IOException cause;
    /** The same exception as cause. */
    public final IOException ioException;

    public IoRuntimeException(IOException e)
    {
        super(e);
        cause = e;
        ioException = e;
    }
}
