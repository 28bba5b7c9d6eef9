package libs;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads numbers, bytes and strings from a stream front to back, keeping count of its position.
 * Numbers are big-endian unless {@link #bigEndian} is cleared (RIFF and GIF data are
 * little-endian).
 */
public class DataReader {

    public final InputStream stream;

    /** Bytes read or skipped so far. */
    public long position;

    /** Whether numbers are big-endian (Motorola order); true at first. */
    public boolean bigEndian = true;

    /** Whether {@link #skip} past the end of the stream fails rather than stopping there. */
    public boolean strict;

    public DataReader(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Fills count bytes of buffer from offset; the stream ending first throws EOFException.
     */
    public void readInto(int offset, int count, byte[] buffer) throws IOException {
        int done = 0;
        while (done < count) {
            int read = stream.read(buffer, offset + done, count - done);
            if (read < 0) {
                position += done;
                throw new EOFException("End of data reached.");
            }
            done += read;
        }
        position += count;
    }

    /** Reads count bytes. */
    public byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        readInto(0, count, bytes);
        return bytes;
    }

    private int readUnsigned() throws IOException {
        int value = stream.read();
        if (value < 0) {
            throw new EOFException("End of data reached.");
        }
        position++;
        return value;
    }

    /** Reads one byte as a value from 0 to 255. */
    public short readUnsignedByte() throws IOException {
        return (short) readUnsigned();
    }

    /** Reads a signed 8-bit number. */
    public byte readByte() throws IOException {
        return (byte) readUnsigned();
    }

    /** Reads an unsigned 8-bit number. */
    public short readShort() throws IOException {
        return (short) readUnsigned();
    }

    /** Reads an unsigned 16-bit number. */
    public int readUnsignedShort() throws IOException {
        int first = readUnsigned();
        int second = readUnsigned();
        return bigEndian ? first << 8 | second : second << 8 | first;
    }

    /** Reads a signed 32-bit number. */
    public int readInt() throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = readUnsigned();
            value = bigEndian ? value << 8 | b : value | b << (8 * i);
        }
        return value;
    }

    /** Reads an unsigned 32-bit number. */
    public long readSize() throws IOException {
        return readInt() & 0xFFFFFFFFL;
    }

    /** Reads a signed 64-bit number. */
    public long readLong() throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            long b = readUnsigned();
            value = bigEndian ? value << 8 | b : value | b << (8 * i);
        }
        return value;
    }

    /** Reads a 32-bit IEEE float. */
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /** Reads count bytes as ISO-8859-1 text, as four-character codes are. */
    public String readString(int count) throws IOException {
        return new String(readBytes(count), StandardCharsets.ISO_8859_1);
    }

    /** Reads count bytes and returns a stream over them. */
    public InputStream readStream(int count) throws IOException {
        return new ByteArrayInputStream(readBytes(count));
    }

    /**
     * Skips up to count bytes and returns how many were skipped, fewer only at the end of the
     * stream.
     */
    public long trySkip(long count) throws IOException {
        long done = 0;
        while (done < count) {
            long skipped = stream.skip(count - done);
            if (skipped <= 0) {
                // skip() may return 0 before the end, so one byte is read to tell them apart.
                if (stream.read() < 0) {
                    break;
                }
                skipped = 1;
            }
            done += skipped;
        }
        position += done;
        return done;
    }

    /**
     * Skips count bytes. A negative count throws; so does the stream ending first when
     * {@link #strict} is set.
     */
    public void skip(long count) throws IOException {
        if (count < 0) {
            throw new IllegalArgumentException("n must be zero or greater.");
        }
        if (trySkip(count) != count && strict) {
            throw new EOFException("End of data reached.");
        }
    }
}
