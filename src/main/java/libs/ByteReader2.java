package libs;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads a byte array from front to back, big-endian, as the payload of an MP4 box is laid out.
 */
public class ByteReader2 {
    /** The bytes read. */
    public final byte[] bytes;
    /** The index of the next byte to read. */
    public int index;

    /**
     * @param index where reading starts
     * @param bytes the bytes to read
     */
    public ByteReader2(int index, byte[] bytes) {
        this.index = index;
        this.bytes = bytes;
    }

    /** Takes the next {@code count} bytes' index, throwing when fewer are left. */
    private int take(int count) throws IOException {
        if (count < 0 || index + count > bytes.length) {
            throw new EOFException("End of data reached: " + count + " bytes wanted at " + index + " of " + bytes.length);
        }
        int at = index;
        index += count;
        return at;
    }

    /** Skips the given number of bytes. */
    public void skip(long count) throws IOException {
        if (count < 0 || index + count > bytes.length) {
            throw new EOFException("Cannot skip " + count + " bytes at " + index + " of " + bytes.length);
        }
        index += (int) count;
    }

    /** The next {@code count} bytes. */
    public byte[] readBytes(int count) throws IOException {
        int at = take(count);
        byte[] out = new byte[count];
        System.arraycopy(bytes, at, out, 0, count);
        return out;
    }

    /** An unsigned byte, such as the version of a full box. */
    public int readHeader() throws IOException {
        return bytes[take(1)] & 0xFF;
    }

    /** An unsigned byte; same as {@link #readHeader}. */
    public int readByte() throws IOException {
        return readHeader();
    }

    /** A signed byte. */
    public byte readLong() throws IOException {
        return bytes[take(1)];
    }

    /** A signed 16-bit number. */
    public short readShort() throws IOException {
        int at = take(2);
        return (short) ((bytes[at] & 0xFF) << 8 | bytes[at + 1] & 0xFF);
    }

    /** An unsigned 16-bit number. */
    public int readUnsignedShort() throws IOException {
        return readShort() & 0xFFFF;
    }

    /** A signed 32-bit number. */
    public int readInt() throws IOException {
        int at = take(4);
        return (bytes[at] & 0xFF) << 24 | (bytes[at + 1] & 0xFF) << 16 | (bytes[at + 2] & 0xFF) << 8 | bytes[at + 3] & 0xFF;
    }

    /** An unsigned 32-bit number, such as a count or a time stamp. */
    public long readIntList() throws IOException {
        return readInt() & 0xFFFFFFFFL;
    }

    /** A signed 64-bit number. */
    public long readLongValue() throws IOException {
        return (long) readInt() << 32 | readIntList();
    }
}
