package libs;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A prime field that curve points are built over (for Ed25519 the field of 2^255 - 19): it reads
 * elements from their little-endian encoding and holds its zero and one.
 */
public final class KeyHeader implements Serializable {

    /** The field's prime. */
    public final BigInteger prime;

    /** Zero and one of the field. */
    public final KeyMaterial primary;
    public final KeyMaterial secondary;

    public KeyHeader(BigInteger prime) {
        this.prime = prime;
        this.primary = KeyMaterial.fieldElement(BigInteger.ZERO, prime);
        this.secondary = KeyMaterial.fieldElement(BigInteger.ONE, prime);
    }

    /**
     * The element encoded little-endian in bytes; the bits from the prime's length up are
     * ignored (the encoding of a point keeps a sign there), and the value is taken modulo the
     * prime.
     */
    public KeyMaterial parse(byte[] bytes) {
        byte[] big = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            big[i] = bytes[bytes.length - 1 - i];
        }
        BigInteger value = new BigInteger(1, big);
        int bits = this.prime.bitLength();
        if (value.bitLength() > bits) {
            value = value.and(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
        }
        return KeyMaterial.fieldElement(value, this.prime);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyHeader && ((KeyHeader) other).prime.equals(this.prime);
    }

    @Override
    public int hashCode() {
        return this.prime.hashCode();
    }
}
