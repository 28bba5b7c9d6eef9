package libs;

import com.fenbemex.ProgressListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream that starts at offset within data of size bytes, and ends where the data ends;
 * the position reached is reported to the listener, if any.
 */
public final class RangeInputStream extends FilterInputStream {
    private final long size;
    private final ProgressListener listener;
    private long position;

    public RangeInputStream(InputStream in, long size, ProgressListener listener, long offset) {
        super(in);
        this.size = size;
        this.listener = listener;
        this.position = offset;
    }

    @Override
    public int read() throws IOException {
        if (size >= 0 && position >= size) {
            return -1;
        }
        int b = super.read();
        if (b >= 0) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (size >= 0) {
            if (position >= size) {
                return -1;
            }
            len = (int) Math.min(len, size - position);
        }
        int n = super.read(b, off, len);
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        if (size >= 0) {
            n = Math.min(n, Math.max(0, size - position));
        }
        long skipped = super.skip(n);
        advance(skipped);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        int available = super.available();
        return size >= 0 ? (int) Math.min(available, Math.max(0, size - position)) : available;
    }

    private void advance(long count) {
        position += count;
        if (listener != null && count > 0) {
            listener.onProgress(position, size);
        }
    }
}
