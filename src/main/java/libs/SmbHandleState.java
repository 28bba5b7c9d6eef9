package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reading side of a named pipe used by transactions ({@link UrlSource}): the data each
 * transaction's answer carries is {@link #receive received} into a ring buffer, and reads take
 * it out in order, waiting while none is there.
 */
public final class SmbHandleState extends InputStream {
    /** Guards the buffer; readers wait on it for data. */
    public final Object lock = new Object();
    public byte[] buffer = new byte[4096];
    /** Where the next byte to read is. */
    public int readIndex;
    /** Bytes held. */
    public int used;
    public boolean closed;

    /** Appends len bytes of data from offset, growing the buffer where they do not fit. */
    public void receive(byte[] data, int offset, int len) {
        synchronized (lock) {
            if (used + len > buffer.length) {
                byte[] grown = new byte[Math.max(buffer.length * 2, used + len)];
                copyOut(grown, 0, used);
                buffer = grown;
                readIndex = 0;
            }
            int writeIndex = (readIndex + used) % buffer.length;
            int first = Math.min(len, buffer.length - writeIndex);
            System.arraycopy(data, offset, buffer, writeIndex, first);
            System.arraycopy(data, offset + first, buffer, 0, len - first);
            used += len;
            lock.notifyAll();
        }
    }

    /** Copies the first n held bytes to dst at off, without taking them. */
    private void copyOut(byte[] dst, int off, int n) {
        int first = Math.min(n, buffer.length - readIndex);
        System.arraycopy(buffer, readIndex, dst, off, first);
        System.arraycopy(buffer, 0, dst, off + first, n - first);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
    }

    /** Takes up to len held bytes, waiting for some; -1 once closed with none left. */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        synchronized (lock) {
            while (used == 0) {
                if (closed) {
                    return -1;
                }
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException(e.getMessage());
                }
            }
            int n = Math.min(len, used);
            copyOut(b, off, n);
            readIndex = (readIndex + n) % buffer.length;
            used -= n;
            return n;
        }
    }

    @Override
    public int available() {
        synchronized (lock) {
            return used;
        }
    }

    /** Ends the stream: reads take what is left, then get -1. */
    @Override
    public void close() {
        synchronized (lock) {
            closed = true;
            lock.notifyAll();
        }
    }
}
