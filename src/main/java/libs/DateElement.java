package libs;

/**
 * An EBML date element: nanoseconds since 2001-01-01T00:00:00 UTC, as a signed 8-byte integer.
 */
public class DateElement extends ByteArrayBase {
    public DateElement(byte[] id) {
        super(id);
    }

    /** Milliseconds between 1970-01-01 and 2001-01-01, UTC. */
    public static final long EPOCH_2001_MILLIS = 978307200000L;

    /** The element's date. */
    public java.util.Date getDate() {
        long nanos = data.duplicate().getLong();
        return new java.util.Date(EPOCH_2001_MILLIS + nanos / 1000000L);
    }
}
