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

    public ValueReader(InputStream stream) {
        this.stream = stream;
    }

    /** The next byte, or -1 at the end of the stream. */
    @Override
    public int read() {
        try {
            return stream.read();
        } catch (IOException e) {
            throw IoErrors.<RuntimeException>sneaky(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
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
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
