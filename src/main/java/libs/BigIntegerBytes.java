package libs;

import java.math.BigInteger;

/**
 * Fixed-length unsigned encodings of BigIntegers; the work is BigIntUtils'.
 */
public final class BigIntegerBytes {
    private BigIntegerBytes() {
    }

    /** value as length bytes, most significant first (see BigIntUtils.toFixedBytes). */
    public static byte[] toFixedBytes(int length, BigInteger value) {
        return BigIntUtils.toFixedBytes(length, value);
    }
}
