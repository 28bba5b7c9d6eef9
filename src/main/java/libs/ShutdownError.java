package libs;

import java.io.IOException;

/**
 * Thrown when a new stream is asked of an HTTP/2 connection that is shutting down; the call
 * may be retried on another connection.
 */
public final class ShutdownError extends IOException {
    public ShutdownError() {
        super("connection is shut down");
    }
}
