package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Reads and writes the parts of ASF object headers when objects are copied or replaced; the
 * reading is {@link ReadHelper}'s.
 */
public final class BlockIO extends ReadHelper {

    private BlockIO() {
    }

    public static BigInteger readSizeBig(InputStream in) throws IOException { return readBigInteger(in); }

    public static AsfGuid readMarker(InputStream in) throws IOException { return readGuid(in); }

    public static long readSize(InputStream in) throws IOException { return readUnsignedLong(in); }

    /** Writes an object size, a 64-bit little-endian number. */
    public static void writeSize(long value, OutputStream out) throws IOException {
        out.write(encodeBytes(8, value));
    }

    /** Writes an unsigned 16-bit little-endian number (an ASF WORD). */
    public static void writeInt(int value, OutputStream out) throws IOException {
        out.write(encodeBytes(2, value));
    }

    /** Writes an unsigned 32-bit little-endian number (an ASF DWORD). */
    public static void writeLong(long value, OutputStream out) throws IOException {
        out.write(encodeBytes(4, value));
    }

    /**
     * Copies count bytes; the source ending first throws EOFException.
     */
    public static void copyBytes(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        long remaining = count;
        while (remaining > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read < 0) {
                throw new java.io.EOFException("Stream ended " + remaining + " bytes early");
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
    }
}
