package libs;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Data opened for an upload: the stream, where in the data it starts and how many bytes it
 * holds. Closing it closes the stream once.
 */
public final class SourceBuffer implements Closeable {

    /** The data, read from {@link #offset} on. */
    public final InputStream stream;

    /** Where in the data the stream starts. */
    public final long offset;

    /** How many bytes the data holds, -1 when unknown. */
    public final long size;

    /** Whether the stream has been closed. */
    public boolean closed;

    public SourceBuffer(InputStream stream, long offset, long size) {
        this.stream = stream;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            ByteUtils2.closeStream(stream);
        }
    }
}
