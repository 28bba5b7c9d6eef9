package libs;

import java.io.Closeable;

/**
 * Closes streams quietly; the work is {@link ByteUtils2#closeStream(Closeable)}'s.
 */
public final class CloseStream {
    private CloseStream() {
    }

    /** Flushes and closes the stream, ignoring failures; null does nothing. */
    public static void closeStream(Closeable closeable) {
        ByteUtils2.closeStream(closeable);
    }
}
