package libs;

import java.math.BigInteger;

/**
 * Big integers as fixed-width unsigned bytes.
 */
public final class BigIntUtils {

    private BigIntUtils() {
    }

    /**
     * The value's unsigned bytes, most significant first, left-padded with zeros to length bytes.
     * A value that needs more bytes is an error.
     */
    public static byte[] toFixedBytes(int length, BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        int start = bytes[0] == 0 && bytes.length != 1 ? 1 : 0;
        int count = bytes.length - start;
        if (count > length) {
            throw new IllegalArgumentException("standard length exceeded for value");
        }
        byte[] result = new byte[length];
        java.lang.System.arraycopy(bytes, start, result, result.length - count, count);
        return result;
    }
}
