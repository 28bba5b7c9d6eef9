/*
 * Sets up a curve over the prime field fieldPrime with coefficient A equal to 0, B equal to 7,
 * cofactor 1 and the order given in the constructor. fromBigInteger turns integers into field
 * elements stored as UInt256 word arrays. The createRawPoint overloads build PrimeFieldPoint
 * instances bound to this curve, and getInfinity returns one shared point with null coordinates.
 * Only coordinate system 2 is reported as supported.
 */
package libs;

import java.math.BigInteger;

public final class Secp256k1Curve extends BinaryFieldCurve {
    public static final BigInteger fieldPrime = new BigInteger(1, HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F"));
    /**
     * The coordinates are null, and getInfinity hands out this same instance on every call.
     */
    public final PrimeFieldPoint infinity = new PrimeFieldPoint(this, null, null, false);

    public Secp256k1Curve() {
        super(fieldPrime);
        this.coefficientA = fromBigInteger(BigIntegerConstants.ZERO);
        this.coefficientB = fromBigInteger(BigInteger.valueOf(7L));
        this.order = new BigInteger(1, HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141"));
        this.cofactor = BigInteger.valueOf(1L);
        this.coordinateSystem = 2;
    }

    @Override
    public final CipherKeyHolder copy() {
        // Returns a new, independent curve built by the constructor rather than this instance.
        return new Secp256k1Curve();
    }

    @Override
    public final EcPoint createRawPoint(ColorUtils x, ColorUtils y, boolean withCompression) {
        return new PrimeFieldPoint(this, x, y, withCompression);
    }

    @Override
    public final EcPoint createRawPoint(ColorUtils x, ColorUtils y, ColorUtils[] zs, boolean withCompression) {
        return new PrimeFieldPoint(this, x, y, zs, withCompression, (byte) 10);
    }

    @Override
    public final ColorUtils fromBigInteger(BigInteger bigInteger) {
        Secp256k1FieldElement element = new Secp256k1FieldElement((byte) 7);
        // Only values from 0 up to, but not including, MODULUS are accepted; null, negative or
        // larger values go to ErrorLog.illegalArgument.
        if (bigInteger != null && bigInteger.signum() >= 0 && bigInteger.compareTo(Secp256k1FieldElement.MODULUS) < 0) {
            int[] words = UInt256.fromBigInteger(bigInteger);
            // Reduce once if the value is not below the prime
            if (words[7] == -1) {
                int[] prime = UInt256.PRIME;
                if (UInt256.isGreaterOrEqual(words, prime)) {
                    UInt256.subtractFrom(prime, words);
                }
            }
            element.x = words;
            return element;
        }
        ErrorLog.illegalArgument("x value invalid for SecP256K1FieldElement");
        return null;
    }

    @Override
    public final int getFieldSize() {
        // The field size is the bit length of fieldPrime.
        return fieldPrime.bitLength();
    }

    @Override
    public final EcPoint getInfinity() {
        return this.infinity;
    }

    @Override
    public final boolean supportsCoordinateSystem(int i) {
        // Matches the coordinate system the constructor sets.
        return i == 2;
    }
}
