/*
 * Defines a curve with coefficients a = 0 and b = 7 over the field whose modulus is
 * BoundedBigDeque.modulus, with a fixed group order and cofactor 1. Field elements are
 * Curve160FieldElement and points are PrimeFieldPoint, both created through the factory overrides.
 * Each curve instance builds its own point at infinity once, and getInfinity returns that one
 * object. copy builds a new curve with the same parameters rather than cloning state.
 */
package libs;

import java.math.BigInteger;

public final class Curve160 extends BinaryFieldCurve {
    public static final BigInteger fieldSize;
    public final PrimeFieldPoint infinityPoint;

    static {
        fieldSize = BoundedBigDeque.modulus;
    }

    public Curve160() {
        super(Curve160.fieldSize);
        // Built with null coordinates, once per curve, so every getInfinity call returns this same
        // object.
        this.infinityPoint = new PrimeFieldPoint(this, null, null, false);
        this.coefficientA = new Curve160FieldElement(BigIntegerConstants.ZERO);
        this.coefficientB = new Curve160FieldElement(BigInteger.valueOf(7L));
        // Signum 1 reads the decoded bytes as an unsigned big-endian number, so a high first bit
        // cannot make the order negative.
        this.order = new BigInteger(1, HexCodec.decode("0100000000000000000001B8FA16DFAB9ACA16B6B3"));
        this.cofactor = BigInteger.valueOf(1L);
        this.coordinateSystem = 2;
    }

    @Override
    public final CipherKeyHolder copy() {
        return new Curve160();
    }

    @Override
    public final EcPoint createRawPoint(ColorUtils colorUtils, ColorUtils colorUtils2, boolean compressionYTilde) {
        return new PrimeFieldPoint(this, colorUtils, colorUtils2, compressionYTilde);
    }

    @Override
    public final EcPoint createRawPoint(ColorUtils colorUtils, ColorUtils colorUtils2, ColorUtils[] ks, boolean compressionYTilde) {
        return new PrimeFieldPoint(this, colorUtils, colorUtils2, ks, compressionYTilde, (byte) 3);
    }

    @Override
    public final ColorUtils fromBigInteger(BigInteger bigInteger) {
        return new Curve160FieldElement(bigInteger);
    }

    @Override
    public final int getFieldSize() {
        // A count of bits in the modulus, not of bytes.
        return Curve160.fieldSize.bitLength();
    }

    @Override
    public final EcPoint getInfinity() {
        return this.infinityPoint;
    }

    @Override
    public final boolean supportsCoordinateSystem(int coord) {
        // Accepts only the coordinate system that the constructor sets.
        return 2 == coord;
    }
}
