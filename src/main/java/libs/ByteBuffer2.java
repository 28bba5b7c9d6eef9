package libs;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * An output stream that collects what is written in a growing byte array.
 */
public class ByteBuffer2 extends ByteArrayOutputStream {

    /** The array the bytes are collected in; the first {@link #count} bytes hold data. */
    public byte[] buffer;

    /**
     * A buffer of the default starting size (32 bytes).
     */
    public ByteBuffer2() {
        super();
        buffer = buf;
    }

    /**
     * A buffer that starts with room for {@code size} bytes.
     */
    public ByteBuffer2(int size) {
        super(size);
        buffer = buf;
    }

    @Override
    public synchronized void write(int b) {
        super.write(b);
        buffer = buf;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        super.write(b, off, len);
        buffer = buf;
    }

    /** The array the bytes are collected in (it may be longer than the data). */
    public byte[] buffer() {
        return buf;
    }

    /** Number of bytes written. */
    public int length() {
        return size();
    }

    /** A copy of the bytes written. */
    public byte[] toBytes() {
        return toByteArray();
    }

    /** Same as {@link #toBytes()}. */
    public byte[] bytes() {
        return toBytes();
    }

    /** Same as {@link #toBytes()}. */
    public byte[] getData() {
        return toBytes();
    }
}
