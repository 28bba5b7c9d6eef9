package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read (and skipped) through it; a reset goes back to the count at the mark.
 */
public class WindowedInputStream extends FilterInputStream {

    /** Bytes read or skipped so far. */
    public long readCount;

    private long markedCount;

    public WindowedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        if (value != -1) {
            readCount++;
        }
        return value;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        if (read > 0) {
            readCount += read;
        }
        return read;
    }

    @Override
    public synchronized long skip(long count) throws IOException {
        long skipped = super.skip(count);
        if (skipped > 0) {
            readCount += skipped;
        }
        return skipped;
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        markedCount = readCount;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        readCount = markedCount;
    }
}
