package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a part of a random access file, from start for length bytes, as a stream.
 */
public final class RangeStream extends InputStream {
    public final RandomAccessStream file;
    /** The next position to read and the position the range ends at. */
    public long position;
    public final long end;

    public RangeStream(RandomAccessStream file, long start, long length) {
        this.file = file;
        this.position = start;
        this.end = start + length;
    }

    @Override
    public int read() throws IOException {
        if (position >= end) {
            return -1;
        }
        file.seek(position);
        int value = file.read();
        if (value >= 0) {
            position++;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (position >= end) {
            return -1;
        }
        int toRead = (int) Math.min(count, end - position);
        file.seek(position);
        int read = file.read(buffer, offset, toRead);
        if (read > 0) {
            position += read;
        }
        return read;
    }

    @Override
    public int available() {
        return (int) Math.min(Integer.MAX_VALUE, end - position);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
