package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Reads the little-endian numbers, GUIDs and UTF-16 strings of ASF objects.
 */
public class ReadHelper {

    protected ReadHelper() {
    }

    /**
     * Reads count bytes; the stream ending first throws EOFException.
     */
    private static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        StreamUtils.readFully(in, bytes);
        return bytes;
    }

    /**
     * Reads a little-endian unsigned number of count bytes (at most 8).
     */
    private static long readNumber(InputStream in, int count) throws IOException {
        long value = 0;
        for (int i = 0; i < count; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            value |= (long) b << (8 * i);
        }
        return value;
    }

    /** Reads a GUID, 16 bytes. */
    public static AsfGuid readGuid(InputStream in) throws IOException {
        return new AsfGuid(readBytes(in, 16));
    }

    /** Reads an unsigned 16-bit number (an ASF WORD). */
    public static int readInt(InputStream in) throws IOException {
        return (int) readNumber(in, 2);
    }

    /** Reads an unsigned 32-bit number (an ASF DWORD). */
    public static long readLong(InputStream in) throws IOException {
        return readNumber(in, 4);
    }

    /** Reads a 64-bit number (an ASF QWORD); values of 2^63 and above come out negative. */
    public static long readUnsignedLong(InputStream in) throws IOException {
        return readNumber(in, 8);
    }

    /** Reads an unsigned 64-bit number (an ASF QWORD) as a BigInteger. */
    public static BigInteger readBigInteger(InputStream in) throws IOException {
        return StreamUtils.readBigInteger(in);
    }

    /**
     * Reads a UTF-16LE string stored in length bytes; the terminating zero characters are dropped.
     */
    public static String readString(InputStream in, int length) throws IOException {
        String text = new String(readBytes(in, length), StandardCharsets.UTF_16LE);
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\0') {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * The low count bytes of value, little-endian.
     */
    public static byte[] encodeBytes(int count, long value) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
