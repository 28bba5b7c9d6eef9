package libs;

import java.nio.charset.StandardCharsets;

/**
 * A little-endian NDR (DCE/RPC) buffer over a byte array. Data that a pointer refers to goes to
 * the deferred stream, which for a root stream is the stream itself; streams made by derive or
 * sliceAt share the array and the deferred stream but keep their own index.
 */
public final class DataStream {

    public final byte[] buf;
    public final int start;
    public int index;
    public DataStream deferred;

    /**
     * A root stream over buf whose offsets count from start.
     */
    public DataStream(byte[] buf, int start) {
        this.buf = buf;
        this.start = start;
        this.index = start;
        this.deferred = this;
    }

    /**
     * A stream over the same array and deferred stream, positioned at index.
     */
    public DataStream derive(int index) {
        DataStream stream = new DataStream(buf, start);
        stream.index = index;
        stream.deferred = deferred;
        return stream;
    }

    public DataStream sliceAt(int index) {
        return derive(index);
    }

    /**
     * Skips padding so the index is a multiple of boundary from start; returns the bytes skipped.
     */
    public int align(int boundary) {
        int mask = boundary - 1;
        int offset = index - start;
        int pad = ((offset + mask) & ~mask) - offset;
        advance(pad);
        return pad;
    }

    public int begin(int boundary) {
        return align(boundary);
    }

    public void advance(int n) {
        index += n;
    }

    public void skip(int n) {
        advance(n);
    }

    public int readByte() {
        return buf[index++] & 0xff;
    }

    public void writeByte(int value) {
        buf[index++] = (byte) value;
    }

    public int readShort() {
        align(2);
        int value = (buf[index] & 0xff) | (buf[index + 1] & 0xff) << 8;
        index += 2;
        return (short) value;
    }

    public void writeShort(int value) {
        align(2);
        buf[index] = (byte) value;
        buf[index + 1] = (byte) (value >> 8);
        index += 2;
    }

    public int readInt() {
        align(4);
        int value = (buf[index] & 0xff) | (buf[index + 1] & 0xff) << 8 | (buf[index + 2] & 0xff) << 16
                | (buf[index + 3] & 0xff) << 24;
        index += 4;
        return value;
    }

    public void writeInt(int value) {
        align(4);
        buf[index] = (byte) value;
        buf[index + 1] = (byte) (value >> 8);
        buf[index + 2] = (byte) (value >> 16);
        buf[index + 3] = (byte) (value >> 24);
        index += 4;
    }

    /**
     * Reads a pointer's referent id; zero means a null pointer.
     */
    public int readFlag() {
        return readInt();
    }

    /**
     * Writes a pointer's referent id: zero for null, else a value that tells objects apart.
     */
    public void writeReferent(Object value) {
        writeInt(value == null ? 0 : System.identityHashCode(value) | 1);
    }

    public void writePointer(Object value) {
        writeReferent(value);
    }

    /**
     * Reads a conformant varying UTF-16LE string: maximum count, offset and actual count, then the
     * characters with their terminating zero.
     */
    public java.lang.String readString() throws ReadOnlyFsException {
        align(4);
        readInt();
        readInt();
        int count = readInt();
        int size = count * 2;
        if (size < 0 || size > 0xffff) {
            throw new ReadOnlyFsException("invalid string length");
        }
        java.lang.String value = "";
        if (count != 0) {
            value = new java.lang.String(buf, index, (count - 1) * 2, StandardCharsets.UTF_16LE);
        }
        advance(size);
        return value;
    }

    /**
     * Writes s as a conformant varying UTF-16LE string with its terminating zero.
     */
    public void writeString(java.lang.String s) {
        align(4);
        int count = s.length() + 1;
        writeInt(count);
        writeInt(0);
        writeInt(count);
        byte[] chars = s.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(chars, 0, buf, index, chars.length);
        index += chars.length;
        buf[index++] = 0;
        buf[index++] = 0;
    }
}
