package libs;

/**
 * A point on a curve over a binary field (y^2 + xy = x^3 + ax^2 + b), in affine coordinates.
 */
public final class BinaryFieldPoint extends EcPoint {

    public BinaryFieldPoint(CipherKeyHolder curve, ColorUtils x, ColorUtils y, boolean withCompression, byte kind) {
        super(curve, x, y, new ColorUtils[0], withCompression);
    }

    @Override
    public boolean isNormalized() {
        return true;
    }

    @Override
    public EcPoint add(EcPoint other) {
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return this;
        }
        ColorUtils x1 = this.xCoord;
        ColorUtils y1 = this.y;
        ColorUtils x2 = other.xCoord;
        ColorUtils y2 = other.y;
        ColorUtils dx = x1.add(x2);
        ColorUtils dy = y1.add(y2);
        if (dx.isZero()) {
            return dy.isZero() ? twice() : this.curve.getInfinity();
        }
        ColorUtils lambda = dy.divide(dx);
        ColorUtils x3 = lambda.square().add(lambda).add(dx).add(this.curve.coefficientA);
        ColorUtils y3 = lambda.multiply(x1.add(x3)).add(x3).add(y1);
        return new BinaryFieldPoint(this.curve, x3, y3, this.withCompression, (byte) 0);
    }

    @Override
    public EcPoint twice() {
        if (isInfinity()) {
            return this;
        }
        if (this.xCoord.isZero()) {
            // A point with x = 0 is its own negation.
            return this.curve.getInfinity();
        }
        ColorUtils lambda = this.xCoord.add(this.y.divide(this.xCoord));
        ColorUtils x3 = lambda.square().add(lambda).add(this.curve.coefficientA);
        ColorUtils y3 = this.xCoord.square().add(lambda.add(this.curve.fromBigInteger(java.math.BigInteger.ONE)).multiply(x3));
        return new BinaryFieldPoint(this.curve, x3, y3, this.withCompression, (byte) 0);
    }

    @Override
    public EcPoint negate() {
        if (isInfinity()) {
            return this;
        }
        return new BinaryFieldPoint(this.curve, this.xCoord, this.xCoord.add(this.y), this.withCompression, (byte) 0);
    }

    @Override
    protected boolean compressionYTilde() {
        return !this.xCoord.isZero() && this.y.divide(this.xCoord).testBitZero();
    }

    @Override
    protected boolean satisfiesCurveEquation() {
        ColorUtils lhs = this.y.square().add(this.xCoord.multiply(this.y));
        ColorUtils x2 = this.xCoord.square();
        ColorUtils rhs = x2.multiply(this.xCoord).add(this.curve.coefficientA.multiply(x2)).add(this.curve.coefficientB);
        return lhs.toBigInteger().equals(rhs.toBigInteger());
    }
}
