package libs;

import java.io.IOException;

/**
 * The HTTP/1.1 side of an exchange over one connection: writes the request through
 * {@link #sink}, reads the response through {@link #source}, and tracks where the exchange is in
 * {@link #state} (0 idle, 1 writing the request body, 2 request written, 3 request body closed,
 * 4 reading the response headers, 5 reading the body, 6 closed).
 */
public abstract class StreamCodec implements FileTransfer {
    /** The connection the exchange runs on. */
    public final PooledConnection connection;
    /** Where the request goes. */
    public final BufferedSink sink;
    /** Where the response comes from. */
    public final RandomAccessSource source;
    /** The exchange's stage; see the class comment. */
    public int state;

    protected StreamCodec(PooledConnection connection, RandomAccessSource source, BufferedSink sink) {
        this.connection = connection;
        this.source = source;
        this.sink = sink;
    }

    /** The connection the exchange runs on. */
    @Override
    public PooledConnection connection() {
        return connection;
    }

    /**
     * Reads the status line and headers of the response. With expectContinue, a "100 Continue"
     * answer gives null so that the caller sends the request body first.
     */
    public abstract HeaderResult readHeaders(boolean expectContinue) throws IOException;

    /** Closes the connection's socket, which ends the exchange wherever it is. */
    @Override
    public void cancel() {
        CipherSuiteFilter.closeQuietly(connection.rawSocket);
    }
}
