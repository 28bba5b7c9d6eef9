package libs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

/**
 * Reads the big-endian numbers and text of a Photoshop file from a stream and counts the bytes
 * read. Read errors, and reads past the end, throw IOException undeclared.
 */
public final class PsdDataInput {
    public final DataInputStream input;
    /** The number of bytes read so far. */
    public long position;

    public PsdDataInput(InputStream stream) {
        this.input = new DataInputStream(stream);
    }

    @SneakyThrows
    public byte readByte() {
        byte value = input.readByte();
        position += 1;
        return value;
    }

    @SneakyThrows
    public short readShort() {
        short value = input.readShort();
        position += 2;
        return value;
    }

    @SneakyThrows
    public int readInt() {
        int value = input.readInt();
        position += 4;
        return value;
    }

    @SneakyThrows
    public double readDouble() {
        double value = input.readDouble();
        position += 8;
        return value;
    }

    /** length bytes as ISO-8859-1 text, such as the signature "8BPS". */
    @SneakyThrows
    public String readString(int length) {
        byte[] bytes = new byte[length];
        input.readFully(bytes);
        position += length;
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** Skips count bytes; fails when the stream ends first. */
    @SneakyThrows
    public void skipFully(long count) {
        long left = count;
        while (left > 0) {
            long skipped = input.skip(left);
            if (skipped <= 0) {
                if (input.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            left -= skipped;
        }
        position += count;
    }

    /** The next byte as 0 to 255, or -1 at the end of the stream. */
    @SneakyThrows
    public int read() {
        int value = input.read();
        if (value >= 0) {
            position += 1;
        }
        return value;
    }

    /** Reads up to length bytes into buffer at offset; the count read, or -1 at the end. */
    @SneakyThrows
    public int read(byte[] buffer, int offset, int length) {
        int count = input.read(buffer, offset, length);
        if (count > 0) {
            position += count;
        }
        return count;
    }

    /** Reads up to buffer.length bytes; the count read, or -1 at the end. */
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    /** Fills buffer; fails when the stream ends first. */
    @SneakyThrows
    public void readAll(byte[] buffer) {
        input.readFully(buffer);
        position += buffer.length;
    }
}
