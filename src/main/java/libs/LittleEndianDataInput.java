package libs;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInputStream reads big-endian. This adds little-endian reads for int and short.
 */
public final class LittleEndianDataInput extends DataInputStream implements DataInput {
    public LittleEndianDataInput(InputStream in) {
        super(in);
    }

    /**
     * Reads an int from the stream, least significant bytes first.
     * 
     * @return the value of the int read from input
     * @throws IOException If an I/O Exception occurred on inputstream
     */
    public final int readLittleInt() throws IOException {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        if ((ch1 < 0) || (ch2 < 0) || (ch3 < 0) || (ch4 < 0)) {
            Errors.endOfStream();
            return 0;
        }
        // For example, bytes 01 02 03 04 give 0x04030201.
        int result = (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
        return result;
    }

    /**
     * The wrapped stream must be a CountingInputStream, or the cast throws ClassCastException. The
     * read is done while holding that stream's lock.
     */
    public final int getCount() {
        CountingInputStream stream = ((CountingInputStream)in);
        synchronized (stream) {
            return stream.bytesRead;
        }
    }

    /**
     * Reads a short from the stream, least significant bytes first.
     * 
     * @return the value of the short read from input
     * @throws IOException If an I/O Exception occurred on inputstream
     */
    public final short readLittleShort() throws IOException {
        int ch1 = read();
        int ch2 = read();
        // read returns -1 at end of stream. A short with fewer than two bytes left is reported
        // through Errors.endOfStream.
        if ((ch1 < 0) || (ch2 < 0)) {
            Errors.endOfStream();
            return 0;
        }
        // For example, bytes 34 12 give 0x1234.
        return (short) ((ch2 << 8) + (ch1 << 0));
    }
}
