package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of data handed to a writer or parser: something that opens a stream at an offset, or
 * an already open stream.
 */
public final class StreamSource {
    /** What the data comes from: a {@link PositionMapper}, an {@link InputStream} or another source. */
    public final Object source;

    public StreamSource(Object source) {
        this.source = source;
    }

    /**
     * Opens the data at {@code offset}: a position mapper opens its own slice there, an input stream
     * is skipped forward to it.
     */
    public StreamSlice open(long offset) throws IOException {
        if (this.source instanceof PositionMapper) {
            return ((PositionMapper) this.source).map(offset);
        }
        if (this.source instanceof InputStream) {
            InputStream in = (InputStream) this.source;
            long left = offset;
            while (left > 0) {
                long skipped = in.skip(left);
                if (skipped <= 0) {
                    break;
                }
                left -= skipped;
            }
            return new StreamSlice(in, offset, -1L);
        }
        throw new IOException("No stream can be opened from " + this.source);
    }

    /** The wrapped input stream, opened from the start. */
    public InputStream openStream() throws IOException {
        return open(0L).stream;
    }
}
