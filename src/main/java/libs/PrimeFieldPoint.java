package libs;

/**
 * A point on a curve over a prime field (y^2 = x^3 + ax + b). The sums are worked in affine
 * coordinates; a point given with projective z coordinates is normalized first.
 */
public final class PrimeFieldPoint extends EcPoint {

    public PrimeFieldPoint(CipherKeyHolder curve, ColorUtils x, ColorUtils y, boolean withCompression) {
        super(curve, x, y, initialZs(curve), withCompression);
    }

    /** A point with projective z coordinates, of the curve's coordinate system. */
    public PrimeFieldPoint(CipherKeyHolder curve, ColorUtils x, ColorUtils y, ColorUtils[] zs, boolean withCompression, byte kind) {
        super(curve, x, y, zs, withCompression);
    }

    private static ColorUtils subtract(ColorUtils a, ColorUtils b) {
        return a.add(b.negate());
    }

    @Override
    public EcPoint add(EcPoint other) {
        if (isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return this;
        }
        if (this == other) {
            return twice();
        }
        EcPoint p = normalize();
        EcPoint q = other.normalize();
        ColorUtils dx = subtract(q.xCoord, p.xCoord);
        ColorUtils dy = subtract(q.y, p.y);
        if (dx.isZero()) {
            // Same x: either the same point or its negation.
            return dy.isZero() ? twice() : this.curve.getInfinity();
        }
        ColorUtils lambda = dy.divide(dx);
        ColorUtils x3 = subtract(subtract(lambda.square(), p.xCoord), q.xCoord);
        ColorUtils y3 = subtract(lambda.multiply(subtract(p.xCoord, x3)), p.y);
        return this.curve.createRawPoint(x3, y3, this.withCompression);
    }

    @Override
    public EcPoint twice() {
        if (isInfinity()) {
            return this;
        }
        EcPoint p = normalize();
        if (p.y.isZero()) {
            return this.curve.getInfinity();
        }
        ColorUtils x2 = p.xCoord.square();
        ColorUtils numerator = x2.add(x2).add(x2).add(this.curve.coefficientA);
        ColorUtils lambda = numerator.divide(p.y.add(p.y));
        ColorUtils x3 = subtract(lambda.square(), p.xCoord.add(p.xCoord));
        ColorUtils y3 = subtract(lambda.multiply(subtract(p.xCoord, x3)), p.y);
        return this.curve.createRawPoint(x3, y3, this.withCompression);
    }

    @Override
    public EcPoint negate() {
        if (isInfinity()) {
            return this;
        }
        return new PrimeFieldPoint(this.curve, this.xCoord, this.y.negate(), this.zs, this.withCompression, (byte) 0);
    }

    @Override
    protected boolean satisfiesCurveEquation() {
        ColorUtils lhs = this.y.square();
        ColorUtils rhs = this.xCoord.square().add(this.curve.coefficientA).multiply(this.xCoord).add(this.curve.coefficientB);
        return lhs.toBigInteger().equals(rhs.toBigInteger());
    }
}
