package libs;

import java.io.IOException;

/**
 * An IOException that carries its cause in its own field, returned by getCause.
 */
public class PemException extends IOException {
    public Exception cause;

    public PemException(java.lang.String msg, Exception t) {
        super(msg);
        this.cause = t;
    }

    public PemException(java.lang.String msg) {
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
