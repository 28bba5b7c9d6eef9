package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the number of bytes read and skipped through it as its position.
 */
public final class PositionTrackingStream extends FilterInputStream {

    /** Bytes read or skipped so far. */
    public long position;

    public PositionTrackingStream(InputStream in) {
        super(in);
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        if (value != -1) {
            position++;
        }
        return value;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        if (read > 0) {
            position += read;
        }
        return read;
    }

    @Override
    public synchronized long skip(long count) throws IOException {
        long skipped = super.skip(count);
        if (skipped > 0) {
            position += skipped;
        }
        return skipped;
    }

    /** Marking is not offered, as a reset would leave the position wrong. */
    @Override
    public boolean markSupported() {
        return false;
    }
}
