package libs;

import java.math.BigInteger;

/**
 * A curve y^2 = x^3 + ax + b over the integers modulo the prime q.
 */
public final class PrimeFieldCurve extends BinaryFieldCurve {
    public final BigInteger q;
    public final PrimeFieldPoint infinity;

    public PrimeFieldCurve(BigInteger q, BigInteger a, BigInteger b) {
        this(q, a, b, null, null);
    }

    public PrimeFieldCurve(BigInteger q, BigInteger a, BigInteger b, BigInteger order, BigInteger cofactor) {
        super(q);
        this.q = q;
        this.infinity = new PrimeFieldPoint(this, null, null, false);
        this.coefficientA = fromBigInteger(a);
        this.coefficientB = fromBigInteger(b);
        this.order = order;
        this.cofactor = cofactor;
        this.coordinateSystem = COORD_AFFINE;
    }

    @Override
    public CipherKeyHolder copy() {
        return new PrimeFieldCurve(this.q, this.coefficientA.toBigInteger(), this.coefficientB.toBigInteger(), this.order, this.cofactor);
    }

    @Override
    public int getFieldSize() {
        return this.q.bitLength();
    }

    @Override
    public ColorUtils fromBigInteger(BigInteger x) {
        return new CurveFieldElement(this.q, x);
    }

    @Override
    public EcPoint createRawPoint(ColorUtils x, ColorUtils y, boolean withCompression) {
        return new PrimeFieldPoint(this, x, y, withCompression);
    }

    @Override
    public EcPoint createRawPoint(ColorUtils x, ColorUtils y, ColorUtils[] zs, boolean withCompression) {
        return new PrimeFieldPoint(this, x, y, zs, withCompression, (byte) 0);
    }

    @Override
    public EcPoint getInfinity() {
        return this.infinity;
    }
}
