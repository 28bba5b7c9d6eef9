package libs;

import java.io.InputStream;

/**
 * Reads the data of a PDF stream; {@link #seek} moves to any position of it.
 */
public final class PdfStreamInput extends InputStream {
    private final byte[] data;
    private int position;

    public PdfStreamInput(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() {
        return position < data.length ? data[position++] & 0xff : -1;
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

    /** Moves to the position (clamped to the data). */
    public void seek(long pos) {
        position = (int) Math.max(0, Math.min(pos, data.length));
    }

    /** The length of the data. */
    public long length() {
        return data.length;
    }
}
