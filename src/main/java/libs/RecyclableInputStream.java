package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream whose buffer comes from the decoder's array pool and goes back to it on
 * release. It supports mark and reset, growing the buffer to the mark limit when needed.
 */
public final class RecyclableInputStream extends FilterInputStream {
    public static final int DEFAULT_BUFFER_SIZE = 65536;

    public final ThumbCache arrayPool;
    public volatile byte[] buf;
    public int count;
    public int pos;
    public int markPos = -1;
    public int markLimit;

    public RecyclableInputStream(InputStream in, ThumbCache arrayPool) {
        super(in);
        this.arrayPool = arrayPool;
        this.buf = arrayPool.get(DEFAULT_BUFFER_SIZE);
    }

    @Override
    public synchronized int available() throws IOException {
        return (count - pos) + in.available();
    }

    /** Refills the buffer, keeping the bytes from the mark on; -1 at end of stream. */
    private int fill() throws IOException {
        if (markPos == -1 || pos - markPos >= markLimit) {
            markPos = -1;
            pos = 0;
            count = 0;
        } else {
            if (markPos == 0 && markLimit > buf.length && count == buf.length) {
                int newLength = Math.min(buf.length * 2, markLimit);
                byte[] grown = arrayPool.get(newLength);
                System.arraycopy(buf, 0, grown, 0, count);
                byte[] old = buf;
                buf = grown;
                arrayPool.put(old);
            } else if (markPos > 0) {
                System.arraycopy(buf, markPos, buf, 0, count - markPos);
                count -= markPos;
                pos -= markPos;
                markPos = 0;
            }
        }
        int read = in.read(buf, count, buf.length - count);
        if (read > 0) {
            count += read;
        }
        return read;
    }

    @Override
    public synchronized int read() throws IOException {
        if (pos >= count && fill() <= 0) {
            return -1;
        }
        return buf[pos++] & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (pos >= count && fill() <= 0) {
            return -1;
        }
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        if (pos >= count && fill() <= 0) {
            return 0;
        }
        int skipped = (int) Math.min(n, count - pos);
        pos += skipped;
        return skipped;
    }

    @Override
    public synchronized void mark(int readLimit) {
        markLimit = Math.max(markLimit, readLimit);
        markPos = pos;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void reset() throws IOException {
        if (markPos == -1) {
            throw new IOException("Mark has been invalidated, pos: " + pos + " markLimit: " + markLimit);
        }
        pos = markPos;
    }

    /** Gives the buffer back to the pool; the stream must not be read afterwards. */
    public synchronized void release() {
        if (buf != null) {
            arrayPool.put(buf);
            buf = new byte[0];
            count = 0;
            pos = 0;
            markPos = -1;
        }
    }
}
