package libs;

import java.io.Closeable;

/**
 * Closes streams; the work is {@link ByteUtils2#closeStream(Closeable)}'s.
 */
public final class IoUtil {
    private IoUtil() {
    }

    /** Closes the stream, ignoring failures; null does nothing. */
    public static void closeQuietly(Closeable closeable) {
        ByteUtils2.closeStream(closeable);
    }
}
