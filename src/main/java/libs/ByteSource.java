package libs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A run of bytes: a record of a typed table (its {@link #type} and {@link #data}), and a
 * source read from the start, big-endian, as media and font headers are. Subclasses give their
 * bytes another way (an offset view, a stream, a directory entry) and override what they read.
 */
public class ByteSource {

    /** Type of the record. */
    public int type;
    /** Bytes of the record. */
    public byte[] data;
    /** Bytes set from a string, or null. */
    public byte[] bytes;
    /** Next byte to read. */
    public int position;
    /** Whether the bytes may not be changed. */
    public boolean readOnly;

    /** Whether {@link #readInt(int)} and {@link #readFloat(int)} read the low byte first. */
    public boolean littleEndian;

    public ByteSource() {
        this.data = new byte[0];
    }

    /** An empty source; {@code readOnly} keeps its bytes from being changed. */
    public ByteSource(boolean readOnly) {
        this();
        this.readOnly = readOnly;
    }

    /** An empty record of {@code type}. */
    public ByteSource(int type) {
        this();
        this.type = type;
    }

    /** The bytes: those set from a string when there are, else the record's. */
    public byte[] getBytes() {
        return bytes != null ? bytes : data;
    }

    /** Number of bytes. */
    public long length() {
        return getBytes().length;
    }

    /** Same as {@link #length()}. */
    public long getSize() {
        return length();
    }

    /** Checks that {@code len} bytes from {@code off} lie inside the source. */
    public void checkRange(int off, int len) {
        if (off < 0 || len < 0 || off + (long) len > length()) {
            throw new IndexOutOfBoundsException("off=" + off + ", len=" + len + ", length=" + length());
        }
    }

    /** The byte at {@code off}. */
    public byte byteAt(int off) {
        checkRange(off, 1);
        return getBytes()[off];
    }

    /** A copy of {@code len} bytes from {@code off}. */
    public byte[] copyRange(int off, int len) {
        checkRange(off, len);
        byte[] copy = new byte[len];
        for (int i = 0; i < len; i++) {
            copy[i] = byteAt(off + i);
        }
        return copy;
    }

    /** Same as {@link #copyRange(int, int)}: {@code len} bytes from {@code off}. */
    public byte[] readBytes(int off, int len) {
        return copyRange(off, len);
    }

    /** The signed 32-bit value at {@code off}, in the byte order {@link #littleEndian} picks. */
    public int readInt(int off) {
        byte[] b = copyRange(off, 4);
        if (littleEndian) {
            return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | (b[0] & 0xff);
        }
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }

    /** The 32-bit IEEE 754 value at {@code off}, in the byte order {@link #littleEndian} picks. */
    public float readFloat(int off) {
        return Float.intBitsToFloat(readInt(off));
    }

    /** The {@code len} bytes from {@code off} decoded in the named charset. */
    public String readString(int off, int len, String charsetName) throws java.io.UnsupportedEncodingException {
        return new String(copyRange(off, len), charsetName);
    }

    /** Bytes left to read. */
    public int availableBytes() {
        return (int) Math.max(0L, length() - position);
    }

    /** Reads up to {@code b.length} bytes; returns how many, or -1 at the end. */
    public int read(byte[] b) throws IOException {
        int n = Math.min(b.length, availableBytes());
        if (n <= 0) {
            return b.length == 0 ? 0 : -1;
        }
        System.arraycopy(copyRange(position, n), 0, b, 0, n);
        position += n;
        return n;
    }

    /** Reads exactly {@code n} bytes. */
    public byte[] readFully(int n) throws IOException {
        if (availableBytes() < n) {
            throw new java.io.EOFException("Needed " + n + " bytes, " + availableBytes() + " left");
        }
        byte[] b = new byte[n];
        read(b);
        return b;
    }

    /** Reads a big-endian unsigned 32-bit value. */
    public long readUInt32() throws IOException {
        long value = 0L;
        for (byte b : readFully(4)) {
            value = (value << 8) | (b & 0xffL);
        }
        return value;
    }

    /** Reads a big-endian 64-bit value. */
    public long readUInt64() throws IOException {
        return (readUInt32() << 32) | readUInt32();
    }

    /** Reads a code of {@code n} ASCII characters, e.g. an atom type "moov". */
    public String readFourCC(int n) throws IOException {
        return new String(readFully(n), StandardCharsets.ISO_8859_1);
    }
}
