package libs;

import java.math.BigInteger;

/**
 * An unsigned 64-bit number of the SFTP protocol (sizes, times).
 */
public final class ByteValue {
    public static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

    public final BigInteger value;

    /** The number held in 8 big-endian bytes, unsigned. */
    public ByteValue(byte[] bytes) {
        this.value = new BigInteger(1, bytes);
    }

    /** A non-negative number. */
    public ByteValue(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("negative: " + value);
        }
        this.value = BigInteger.valueOf(value);
    }

    public ByteValue(BigInteger value) {
        if (value.signum() < 0 || value.compareTo(MAX) > 0) {
            throw new IllegalArgumentException("out of range: " + value);
        }
        this.value = value;
    }

    public long longValue() {
        return value.longValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteValue && ((ByteValue) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
