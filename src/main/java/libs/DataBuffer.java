package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * A byte buffer in the SSH wire format: 32-bit big-endian lengths, strings as length and bytes,
 * multiple-precision integers as length and two's complement bytes. Writes append at the end,
 * reads take from the read position {@link #offset}.
 */
public class DataBuffer extends ByteSink {

    /** The read position. */
    public int offset;

    public DataBuffer() {
    }

    /**
     * A buffer holding the given bytes, read from the start.
     */
    public DataBuffer(byte[] data) {
        write(data, 0, data.length);
    }

    /**
     * The number of bytes not yet read.
     */
    public final synchronized int available() {
        return this.count - this.offset;
    }

    /**
     * Reads a 32-bit big-endian unsigned length; fails when fewer than four bytes remain.
     */
    public final synchronized long readUInt32() throws IOException {
        ensureAvailable(4);
        long v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (this.buf[this.offset++] & 0xff);
        }
        return v;
    }

    /**
     * Reads a length-prefixed byte string.
     */
    public final synchronized byte[] readBytes() throws IOException {
        long len = readUInt32();
        if (len > available()) {
            throw new IOException("Bad item length: " + len);
        }
        byte[] out = new byte[(int) len];
        System.arraycopy(this.buf, this.offset, out, 0, out.length);
        this.offset += out.length;
        return out;
    }

    /**
     * Reads a length-prefixed UTF-8 string.
     */
    public final String readString() throws IOException {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Reads a multiple-precision integer (mpint).
     */
    public final BigInteger readBigInteger() throws IOException {
        byte[] b = readBytes();
        return b.length == 0 ? BigInteger.ZERO : new BigInteger(b);
    }

    /**
     * Appends a 32-bit big-endian value.
     */
    public final synchronized void writeUInt32(long v) {
        write((int) (v >>> 24));
        write((int) (v >>> 16));
        write((int) (v >>> 8));
        write((int) v);
    }

    /**
     * Appends a length-prefixed byte string.
     */
    public final synchronized void writeBytes(byte[] data) {
        writeUInt32(data.length);
        write(data, 0, data.length);
    }

    /**
     * Appends a length-prefixed UTF-8 string.
     */
    public final void writeString(String s) {
        writeBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Appends a multiple-precision integer: zero has no bytes, others their shortest two's
     * complement form.
     */
    public final void writeBigInteger(BigInteger value) {
        writeBytes(value.signum() == 0 ? new byte[0] : value.toByteArray());
    }

    private void ensureAvailable(int n) throws IOException {
        if (available() < n) {
            throw new IOException("Underflow: " + n + " bytes wanted, " + available() + " left");
        }
    }
}
