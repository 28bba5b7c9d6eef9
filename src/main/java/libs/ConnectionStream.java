package libs;

import java.io.IOException;

/**
 * One stream of an HTTP/2 connection: its id and, once it ended early, the error code and cause.
 * Readers and writers waiting on it lock on this object.
 */
public final class ConnectionStream {
    public final int id;
    public final MultiplexedConnection connection;
    /** The reset code that ended the stream, or 0 while none did. */
    public int errorCode;
    /** The error behind {@link #errorCode}, or null. */
    public IOException errorException;

    public ConnectionStream(int id, MultiplexedConnection connection) {
        this.id = id;
        this.connection = connection;
    }

    /**
     * Ends the stream with the error code, waking whoever waits on it, and tells the peer with a
     * stream reset. A stream that already ended is left as it is.
     */
    public void closeWithError(int errorCode, IOException cause) throws IOException {
        synchronized (this) {
            if (this.errorCode != 0) {
                return;
            }
            this.errorCode = errorCode;
            this.errorException = cause;
            notifyAll();
        }
        connection.removeStream(id);
        connection.writer.writeRstStream(id, errorCode);
    }
}
