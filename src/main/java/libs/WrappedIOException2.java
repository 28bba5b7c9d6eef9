package libs;

import java.io.IOException;

/**
 * An IOException that carries its cause in its own field, returned by getCause.
 */
public class WrappedIOException2 extends IOException {
    public Exception cause;

    public WrappedIOException2(java.lang.String msg, Exception t) {
        super(msg);
        this.cause = t;
    }

    public WrappedIOException2(java.lang.String msg) {
        super(msg);
    }

    /**
     * This is null when the one-argument constructor was used.
     */
    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
