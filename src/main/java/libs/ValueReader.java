package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of OpenPGP packets from a stream; a failed read leaves as an unchecked
 * IOException.
 */
public class ValueReader extends InputStream {
    public final InputStream stream;
    /** The byte {@link #getType} looked at and the next read hands out first; -2 when none. */
    private int nextByte = -2;

    public ValueReader(InputStream stream) {
        this.stream = stream;
    }

    /**
     * The tag of the packet that starts at the next byte, which stays unread: bits 0-5 of a
     * new-format header, bits 2-5 of an old-format one. -1 at the end of the stream.
     */
    public int getType() {
        if (nextByte == -2) {
            nextByte = read();
        }
        if (nextByte < 0) {
            return -1;
        }
        if ((nextByte & 0x40) != 0) {
            return nextByte & 0x3f;
        }
        return (nextByte & 0x3f) >> 2;
    }

    /** The next byte, or -1 at the end of the stream. */
    @Override
    public int read() {
        if (nextByte != -2) {
            int b = nextByte;
            nextByte = -2;
            return b;
        }
        try {
            return stream.read();
        } catch (IOException e) {
            throw IoErrors.<RuntimeException>sneaky(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (nextByte != -2 && length > 0) {
            int b = read();
            if (b < 0) {
                return -1;
            }
            buffer[offset] = (byte) b;
            return 1;
        }
        try {
            return stream.read(buffer, offset, length);
        } catch (IOException e) {
            throw IoErrors.<RuntimeException>sneaky(e);
        }
    }

    /** Fills {@code length} bytes of {@code buffer} from {@code offset}; EOFException when short. */
    public void readFully(byte[] buffer, int offset, int length) {
        while (length > 0) {
            int read = read(buffer, offset, length);
            if (read < 0) {
                throw IoErrors.<RuntimeException>sneaky(new EOFException("premature end of stream"));
            }
            offset += read;
            length -= read;
        }
    }

    @Override
    public int available() throws IOException {
        return stream.available() + (nextByte >= 0 ? 1 : 0);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
