package libs;

import java.math.BigInteger;

/**
 * BigInteger helpers.
 */
public final class BigIntegerUtil {
    private BigIntegerUtil() {
    }

    /**
     * The value as an unsigned big-endian number of exactly length bytes: a sign byte is dropped
     * and short values are padded with leading zeros.
     */
    public static byte[] toUnsignedBytes(int length, BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        int start = bytes[0] == 0 && bytes.length != 1 ? 1 : 0;
        int count = bytes.length - start;
        if (count > length) {
            throw new IllegalArgumentException("standard length exceeded for value");
        }
        byte[] out = new byte[length];
        System.arraycopy(bytes, start, out, length - count, count);
        return out;
    }
}
