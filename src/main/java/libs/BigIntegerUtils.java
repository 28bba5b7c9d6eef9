package libs;

import java.math.BigInteger;

/** Helpers for BigInteger encodings. */
public final class BigIntegerUtils {
    private BigIntegerUtils() {
    }

    /** The value's magnitude as big-endian bytes without the sign byte two's complement may add. */
    public static byte[] toUnsignedBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] trimmed = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }
        return bytes;
    }
}
