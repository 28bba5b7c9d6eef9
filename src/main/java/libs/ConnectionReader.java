package libs;

/**
 * The reading side of an HTTP/2 connection: the frames read by its reader go to its connection.
 */
public class ConnectionReader {
    /** The connection the frames are read for. */
    public final MultiplexedConnection connection;
    /** Reads the frames. */
    public final FrameReader frameReader;

    public ConnectionReader(MultiplexedConnection connection, FrameReader frameReader) {
        this.connection = connection;
        this.frameReader = frameReader;
    }
}
