package libs;

/**
 * A byte order for reading numbers from, and writing them to, an {@link OutputBuffer}: the buffer
 * holds the bytes, the order says which byte is the most significant.
 */
public abstract class Endian {

    /**
     * Whether the least significant byte comes first.
     */
    public abstract boolean isLittleEndian();

    /**
     * Reads a {@code size}-byte unsigned number from the buffer's read position.
     */
    public long readNumber(OutputBuffer buffer, int size) {
        byte[] bytes = buffer.readBytes(size);
        long value = 0L;
        for (int i = 0; i < size; i++) {
            int shift = isLittleEndian() ? i * 8 : (size - 1 - i) * 8;
            value |= (bytes[i] & 0xffL) << shift;
        }
        return value;
    }

    /**
     * Writes the low {@code size} bytes of {@code value} at the buffer's write position.
     */
    public void writeNumber(OutputBuffer buffer, long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            int shift = isLittleEndian() ? i * 8 : (size - 1 - i) * 8;
            bytes[i] = (byte) (value >>> shift);
        }
        buffer.putRawBytes(size, bytes);
    }

    /**
     * Reads a 16-bit unsigned value.
     */
    public int readUInt16(OutputBuffer buffer) {
        return (int) readNumber(buffer, 2);
    }

    /**
     * Reads a 32-bit value as a signed int.
     */
    public int readInt(OutputBuffer buffer) {
        return (int) readNumber(buffer, 4);
    }

    /**
     * Reads a 32-bit unsigned value.
     */
    public long readUInt32(OutputBuffer buffer) {
        return readNumber(buffer, 4);
    }

    /**
     * Reads a 64-bit value.
     */
    public long readLong(OutputBuffer buffer) {
        return readNumber(buffer, 8);
    }

    /**
     * Same as {@link #readLong(OutputBuffer)}.
     */
    public long readInt64(OutputBuffer buffer) {
        return readLong(buffer);
    }

    /**
     * Same as {@link #readLong(OutputBuffer)}: the bits of an unsigned 64-bit value.
     */
    public long readUInt64(OutputBuffer buffer) {
        return readLong(buffer);
    }

    /** Same as {@link #readLong(OutputBuffer)}: a 64-bit count. */
    public long readValue(OutputBuffer buffer) { return readLong(buffer); }

    /** Same as {@link #readUInt32(OutputBuffer)}: a 32-bit factor. */
    public long readFactor(OutputBuffer buffer) { return readUInt32(buffer); }

    /**
     * Writes a 16-bit value.
     */
    public void writeUInt16(OutputBuffer buffer, int value) {
        writeNumber(buffer, value, 2);
    }

    /**
     * Writes a 32-bit value.
     */
    public void writeUInt32(OutputBuffer buffer, long value) {
        writeNumber(buffer, value, 4);
    }

    /**
     * Writes a 64-bit value.
     */
    public void writeUInt64(OutputBuffer buffer, long value) {
        writeNumber(buffer, value, 8);
    }
}
