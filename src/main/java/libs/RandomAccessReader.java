package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads values at any offset of a stream. The stream is read only as far as a read needs and the
 * bytes read are kept, so earlier offsets can be read again. Multi-byte values follow
 * {@link #bigEndian}.
 */
public class RandomAccessReader {
    /** The stream the bytes come from. */
    private final InputStream stream;
    /** The bytes read from the stream so far. */
    private byte[] buffer = new byte[4096];
    /** How many bytes of {@link #buffer} hold data. */
    private int available;
    /** Set once the stream has no more bytes. */
    private boolean ended;
    /** Whether multi-byte values are stored most significant byte first (Motorola order). */
    public boolean bigEndian = true;
    /** The stream's length when the caller knew it, else -1. */
    private long knownLength = -1;

    public RandomAccessReader(InputStream stream) {
        this.stream = stream;
    }

    /** A reader of a stream known to hold length bytes (a negative length if not known). */
    public RandomAccessReader(InputStream stream, long length) {
        this.stream = stream;
        this.knownLength = length;
    }

    /**
     * Reads from the stream until {@code count} bytes from {@code index} are held or the stream
     * ends; true when they are all there.
     */
    private boolean fill(long index, int count) throws IOException {
        if (index < 0 || count < 0) {
            return false;
        }
        long end = index + count;
        while (this.available < end && !this.ended) {
            if (this.available == this.buffer.length) {
                this.buffer = Arrays.copyOf(this.buffer, (int) Math.min(Integer.MAX_VALUE - 8, this.buffer.length * 2L));
            }
            int read = this.stream.read(this.buffer, this.available, this.buffer.length - this.available);
            if (read < 0) {
                this.ended = true;
            } else {
                this.available += read;
            }
        }
        return this.available >= end;
    }

    /** Checks that {@code count} bytes from {@code index} can be read. */
    private void check(long index, int count) throws IOException {
        if (!fill(index, count)) {
            throw new EOFException("Attempt to read from offset " + index + " with length " + count
                    + " beyond the end of the data (" + this.available + " bytes)");
        }
    }

    /** The number of bytes in the whole stream; the stream is read to its end. */
    public long length() throws IOException {
        if (this.knownLength >= 0) {
            return this.knownLength;
        }
        fill(Integer.MAX_VALUE - 8L, 0);
        return this.available;
    }

    /** The byte at {@code index}, 0 to 255. */
    private int byteAt(int index) {
        return this.buffer[index] & 0xff;
    }

    /** The two bytes at {@code index} as an unsigned 16-bit value. */
    public int readUnsignedShort(int index) throws IOException {
        check(index, 2);
        if (this.bigEndian) {
            return byteAt(index) << 8 | byteAt(index + 1);
        }
        return byteAt(index + 1) << 8 | byteAt(index);
    }

    /** The two bytes at {@code index} as a signed 16-bit value. */
    public short readShort(int index) throws IOException {
        return (short) readUnsignedShort(index);
    }

    /** The four bytes at {@code index} as a signed 32-bit value. */
    public int readInt(int index) throws IOException {
        check(index, 4);
        if (this.bigEndian) {
            return byteAt(index) << 24 | byteAt(index + 1) << 16 | byteAt(index + 2) << 8 | byteAt(index + 3);
        }
        return byteAt(index + 3) << 24 | byteAt(index + 2) << 16 | byteAt(index + 1) << 8 | byteAt(index);
    }

    /** A copy of the {@code count} bytes at {@code index}. */
    public byte[] readBytes(int index, int count) throws IOException {
        check(index, count);
        return Arrays.copyOfRange(this.buffer, index, index + count);
    }

    /** Same as {@link #readInt(int)}. */
    public int readIntAt(int index) throws IOException { return readInt(index); }

    /** Same as {@link #readBytes(int, int)}. */
    public byte[] sliceAt(int index, int count) throws IOException { return readBytes(index, count); }
}
