package libs;

import com.fenbemex.ProgressListener;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Stream helpers: copying, skipping, reading and closing. Copying, skipping and closing are
 * {@link IoUtils}'s, whose members this class inherits.
 */
public abstract class StreamUtils extends IoUtils {

    /**
     * Copies as {@link IoUtils#copyStream} does: until EOF, returning the bytes read plus
     * skipCount, closing both streams when closeBoth is set.
     */
    public static long copy(InputStream in, Closeable out, long skipCount, long totalSize, int bufferSize, ProgressListener progress, boolean closeBoth) {
        return copyStream(in, out, skipCount, totalSize, bufferSize, progress, closeBoth);
    }

    /**
     * Copies the whole stream with the default buffer size, then closes both streams.
     */
    public static long copy(InputStream in, OutputStream out) {
        return copy(in, out, BUFFER_SIZE);
    }

    /**
     * Skips bytes as {@link IoUtils#skipFully} does.
     */
    public static long skip(InputStream in, long bytes) throws IOException {
        return skipFully(in, bytes);
    }

    /**
     * Fills the whole buffer from the stream; the stream ending first throws EOFException.
     */
    public static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = in.read(buffer, offset, buffer.length - offset);
            if (read < 0) {
                throw new EOFException("Stream ended after " + offset + " of " + buffer.length + " bytes");
            }
            offset += read;
        }
    }

    /**
     * Reads up to limit bytes (all of them when limit is 0 or less) in chunks of bufferSize, and
     * closes the stream when close is set. Checked exceptions escape undeclared.
     */
    public static byte[] readBytes(InputStream in, int bufferSize, long limit, boolean close) {
        try {
            return FeatureFlags.readBounded(in, bufferSize, limit, close);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads an unsigned 64-bit little-endian number, as the sizes of ASF objects are stored.
     */
    public static BigInteger readBigInteger(InputStream in) throws IOException {
        byte[] bytes = new byte[8];
        readFully(in, bytes);
        byte[] bigEndian = new byte[9];
        for (int i = 0; i < 8; i++) {
            bigEndian[8 - i] = bytes[i];
        }
        // The leading zero byte keeps the value positive.
        return new BigInteger(bigEndian);
    }

    /**
     * Closes the resource when there is one; a failure to close is ignored.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the resource is no longer used
        }
    }

    public static void closeSilently(AutoCloseable closeable) { closeQuietly(closeable); }

    public static void close(AutoCloseable closeable) { closeQuietly(closeable); }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
