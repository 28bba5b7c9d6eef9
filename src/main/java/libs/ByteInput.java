package libs;

import java.io.InputStream;

/**
 * Reads a byte array, with a position that can be marked and returned to.
 */
public final class ByteInput extends InputStream {
    public final byte[] data;
    public int position;
    public int markedPosition;

    public ByteInput(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() {
        return position < data.length ? data[position++] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (position >= data.length) {
            return len == 0 ? 0 : -1;
        }
        int n = Math.min(len, data.length - position);
        System.arraycopy(data, position, b, off, n);
        position += n;
        return n;
    }

    @Override
    public int available() {
        return data.length - position;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
        markedPosition = position;
    }

    /** Goes back to the marked position. */
    @Override
    public synchronized void reset() {
        position = markedPosition;
    }
}
