package libs;

/**
 * Reads the frames of an HTTP/2 connection from its source; the client side reads the frames a
 * server sends.
 */
public final class FrameReader {
    /** Where the frames come from. */
    public final DataSource source;
    /** Whether this side is the client. */
    public final boolean client;

    public FrameReader(DataSource source, boolean client) {
        this.source = source;
        this.client = client;
    }
}
