package libs;

import java.nio.charset.Charset;

/**
 * A growing byte buffer for the SMB and NTLM messages: written at {@link #writePosition}, read
 * at {@link #position}, little-endian unless made big-endian. {@link #position} also follows the
 * writes, so a message being written can note where its parts start; {@link #readPosition}
 * follows the reads.
 */
public class OutputBuffer {

    /** The bytes; grows as needed. */
    public byte[] data;
    /** Next byte to read (and, while writing, the next byte written). */
    public int position;
    /** Next byte to read, as of the last read. */
    public int readPosition;
    /** Next byte to write; the bytes before it hold data. */
    public int writePosition;
    /** Length of the value being read, as the caller noted it. */
    public int length;
    /** Whether multi-byte numbers are little-endian. */
    public final boolean littleEndian;
    /** Byte order of the buffer, for readers that decode from it. */
    public final EndianReader endian;
    /** Same as {@link #endian}. */
    public final EndianReader byteOrder;
    /** Same as {@link #endian}. */
    public final EndianReader endianness;
    /** Same as {@link #endian}. */
    public final EndianReader reader;

    /** An empty little-endian buffer. */
    public OutputBuffer() {
        this(true, new byte[256]);
        this.writePosition = 0;
    }

    /** A buffer to read {@code data} in the byte order {@code littleEndian} gives. */
    public OutputBuffer(boolean littleEndian, byte[] data) {
        this.littleEndian = littleEndian;
        this.data = data;
        this.writePosition = data.length;
        this.endian = littleEndian ? EndianReader.LE : EndianReader.BE;
        this.byteOrder = endian;
        this.endianness = endian;
        this.reader = endian;
    }

    /** Bytes left to read. */
    public int available() {
        return writePosition - position;
    }

    /** Makes room for {@code count} more bytes to be written. */
    public void ensureCapacity(int count) {
        int need = writePosition + count;
        if (need > data.length) {
            byte[] grown = new byte[Math.max(need, data.length * 2)];
            System.arraycopy(data, 0, grown, 0, writePosition);
            data = grown;
        }
    }

    // ---------------------------------------------------------------- writing

    /** Writes {@code count} bytes from the start of {@code bytes}. */
    public void putRawBytes(int count, byte[] bytes) {
        ensureCapacity(count);
        System.arraycopy(bytes, 0, data, writePosition, count);
        writePosition += count;
        position = writePosition;
    }

    /** Same as {@link #putRawBytes(int, byte[])}. */
    public void putBytes(int count, byte[] bytes) {
        putRawBytes(count, bytes);
    }

    /** Same as {@link #putRawBytes(int, byte[])}. */
    public void writeBytes(int count, byte[] bytes) {
        putRawBytes(count, bytes);
    }

    /** Writes one byte. */
    public void putByte(byte b) {
        ensureCapacity(1);
        data[writePosition++] = b;
        position = writePosition;
    }

    /** Writes the low {@code size} bytes of {@code value} in the buffer's byte order. */
    public void putNumber(long value, int size) {
        ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            int shift = littleEndian ? i * 8 : (size - 1 - i) * 8;
            data[writePosition + i] = (byte) (value >>> shift);
        }
        writePosition += size;
        position = writePosition;
    }

    /** Writes {@code count} zero bytes. */
    public void putZeros(int count) {
        putRawBytes(count, new byte[count]);
    }

    /** Same as {@link #putZeros(int)}: reserved fields are zero. */
    public void putReserved(int count) {
        putZeros(count);
    }

    /** Same as {@link #putZeros(int)}. */
    public void writeZeros(int count) {
        putZeros(count);
    }

    /** A reserved 2-byte field. */
    public void putReserved2() {
        putZeros(2);
    }

    /** A reserved 4-byte field. */
    public void putReserved4() {
        putZeros(4);
    }

    /** The 4-byte padding slot of a message header. */
    public void writePad() {
        putZeros(4);
    }

    /** Writes a 16-bit value. */
    public void putUInt16(int value) {
        putNumber(value, 2);
    }

    /** Same as {@link #putUInt16(int)}. */
    public void writeUInt16(int value) {
        putUInt16(value);
    }

    /** Same as {@link #putUInt16(int)}. */
    public void writeShort(int value) {
        putUInt16(value);
    }

    /** Same as {@link #putUInt16(int)}. */
    public void write(int value) {
        putUInt16(value);
    }

    /** Writes a 32-bit value. */
    public void putUInt32(long value) {
        putNumber(value, 4);
    }

    /** Same as {@link #putUInt32(long)}. */
    public void writeUInt32(long value) {
        putUInt32(value);
    }

    /** Same as {@link #putUInt32(long)}. */
    public void writeInt(int value) {
        putUInt32(value & 0xffffffffL);
    }

    /** Same as {@link #putUInt32(long)}: a 32-bit value held in a Long. */
    public void writeLong(Long value) {
        putUInt32(value);
    }

    /** Writes a 64-bit value. */
    public void putLong(long value) {
        putNumber(value, 8);
    }

    /** Same as {@link #putLong(long)}. */
    public void writeInt64(long value) {
        putLong(value);
    }

    /** Writes {@code text} in {@code charset}, without a terminator. */
    public void writeString(String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        putRawBytes(bytes.length, bytes);
    }

    // ---------------------------------------------------------------- reading

    /** Reads {@code count} bytes into the start of {@code into}. */
    public void readBytes(int count, byte[] into) {
        if (count > available()) {
            throw new IllegalStateException("Buffer underflow: " + count + " > " + available());
        }
        System.arraycopy(data, position, into, 0, count);
        position += count;
        readPosition = position;
    }

    /** Same as {@link #readBytes(int, byte[])}. */
    public void readInto(int count, byte[] into) {
        readBytes(count, into);
    }

    /** Reads {@code count} bytes. */
    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        readBytes(count, bytes);
        return bytes;
    }

    /** Skips {@code count} bytes. */
    public void skip(int count) {
        readBytes(count);
    }

    /** Reads one byte. */
    public byte readByte() {
        return readBytes(1)[0];
    }

    /** Skips the byte of a marker. */
    public void consume() {
        readByte();
    }

    /** Reads a {@code size}-byte unsigned number in the buffer's byte order. */
    public long readNumber(int size) {
        byte[] bytes = readBytes(size);
        long value = 0L;
        for (int i = 0; i < size; i++) {
            int shift = littleEndian ? i * 8 : (size - 1 - i) * 8;
            value |= (bytes[i] & 0xffL) << shift;
        }
        return value;
    }

    /** Reads a 16-bit unsigned value. */
    public int readUInt16() {
        return (int) readNumber(2);
    }

    /** Reads a 16-bit signed value. */
    public short readShort() {
        return (short) readNumber(2);
    }

    /** Reads the 16-bit structure size at the start of a message body. */
    public int readStructureSize() {
        return readUInt16();
    }

    /** Reads a 32-bit value. */
    public int readInt() {
        return (int) readNumber(4);
    }

    /** Reads a 32-bit unsigned value. */
    public long readUInt32() {
        return readNumber(4);
    }

    /** Reads a 64-bit value. */
    public long readLong() {
        return readNumber(8);
    }

    /** Same as {@link #readLong()}. */
    public long readInt64() {
        return readLong();
    }

    /** Same as {@link #readLong()}. */
    public long readUInt64() {
        return readLong();
    }

    /**
     * Reads {@code chars} characters in {@code charset}: two bytes each in UTF-16, one otherwise.
     */
    public String readString(int chars, Charset charset) {
        String name = charset.name();
        int width = name.startsWith("UTF-16") ? 2 : name.startsWith("UTF-32") ? 4 : 1;
        return new String(readBytes(chars * width), charset);
    }

    /** Reads a tag byte and checks that it is {@code type}. */
    public void expectType(int type) {
        int tag = readByte() & 0xff;
        if (tag != type) {
            throw new IllegalStateException("Expected tag " + type + " but found " + tag);
        }
    }

    /**
     * Reads a BER length: one byte below 0x80, else 0x80 plus the count of big-endian length
     * bytes that follow.
     */
    public int readLength() {
        int first = readByte() & 0xff;
        if (first < 0x80) {
            return first;
        }
        int count = first & 0x7f;
        int length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | (readByte() & 0xff);
        }
        return length;
    }

    /** Same as {@link #readLength()}. */
    public int readSize() {
        return readLength();
    }
}
