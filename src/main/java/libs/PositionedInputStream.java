package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that keeps its own read position, so a subclass can serve bytes from any
 * offset and the position can be moved with {@link #seek(long)}.
 */
public abstract class PositionedInputStream extends InputStream {
    /** The offset of the next byte to read. */
    public long position;
    /** The state of the last read: 0 once a read has begun, set by subclasses as they need. */
    public int readState;

    /** The offset of the next byte to read. */
    public long getPosition() {
        return position;
    }

    /** Moves the read position; a negative offset is refused. */
    public void seek(long offset) throws IOException {
        if (offset < 0) throw new IOException("Negative position: " + offset);
        position = offset;
    }

    /** Skips forward by moving the position. */
    @Override
    public long skip(long count) throws IOException {
        if (count <= 0) return 0;
        position += count;
        return count;
    }
}
