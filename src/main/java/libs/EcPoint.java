package libs;

import java.math.BigInteger;
import java.util.Hashtable;

/**
 * A point on an elliptic curve, in the coordinate system of its curve. A null x and y stand for
 * the point at infinity.
 */
public abstract class EcPoint {
    public final CipherKeyHolder curve;
    public final ColorUtils xCoord;
    public final ColorUtils y;
    public final ColorUtils[] zs;
    public final boolean withCompression;
    /** Precomputed data for multiplication, by name. */
    public Hashtable preCompTable;

    protected EcPoint(CipherKeyHolder curve, ColorUtils x, ColorUtils y, ColorUtils[] zs, boolean withCompression) {
        this.curve = curve;
        this.xCoord = x;
        this.y = y;
        this.zs = zs;
        this.withCompression = withCompression;
    }

    /** The initial z coordinates for a point of the curve's coordinate system. */
    protected static ColorUtils[] initialZs(CipherKeyHolder curve) {
        int coord = curve == null ? CipherKeyHolder.COORD_AFFINE : curve.coordinateSystem;
        if (coord == CipherKeyHolder.COORD_AFFINE) {
            return new ColorUtils[0];
        }
        return new ColorUtils[] {curve.fromBigInteger(BigInteger.ONE)};
    }

    /** This point plus the other. */
    public abstract EcPoint add(EcPoint other);

    /** The point with the opposite y. */
    public abstract EcPoint negate();

    /** This point added to itself. */
    public abstract EcPoint twice();

    /** Whether the coordinates satisfy the curve's equation. */
    protected abstract boolean satisfiesCurveEquation();

    /** This point minus the other. */
    public EcPoint subtract(EcPoint other) {
        if (other.isInfinity()) {
            return this;
        }
        return add(other.negate());
    }

    /** Twice this point plus the other. */
    public EcPoint twicePlus(EcPoint other) {
        return twice().add(other);
    }

    /** This point doubled e times. */
    public EcPoint timesPow2(int e) {
        if (e < 0) {
            throw new IllegalArgumentException("'e' cannot be negative");
        }
        EcPoint p = this;
        while (--e >= 0) {
            p = p.twice();
        }
        return p;
    }

    /** This point multiplied by k, by the curve's multiplier. */
    public EcPoint multiply(BigInteger k) {
        return this.curve.getMultiplier().scalarMultiply(this, k);
    }

    public boolean isInfinity() {
        return this.xCoord == null || this.y == null || (this.zs.length > 0 && this.zs[0].isZero());
    }

    /** Whether the point is in affine form (no z, or z one). */
    public boolean isNormalized() {
        int coord = this.curve == null ? CipherKeyHolder.COORD_AFFINE : this.curve.coordinateSystem;
        return coord == CipherKeyHolder.COORD_AFFINE || isInfinity() || this.zs[0].isOne();
    }

    /** The same point in affine form. */
    public EcPoint normalize() {
        if (isInfinity() || isNormalized()) {
            return this;
        }
        ColorUtils zInv = this.zs[0].invert();
        ColorUtils zInv2 = zInv.square();
        ColorUtils zInv3 = zInv2.multiply(zInv);
        return this.curve.createRawPoint(this.xCoord.multiply(zInv2), this.y.multiply(zInv3), this.withCompression);
    }

    /** Fails unless the point is in affine form. */
    public void checkNormalized() {
        if (!isNormalized()) {
            throw new IllegalStateException("point not in normal form");
        }
    }

    /** The affine x coordinate; the point must be normalized. */
    public ColorUtils getAffineXCoord() {
        checkNormalized();
        return this.xCoord;
    }

    /** The affine y coordinate; the point must be normalized. */
    public ColorUtils getAffineYCoord() {
        checkNormalized();
        return this.y;
    }

    /** The first z coordinate, or null in affine coordinates. */
    public ColorUtils getZ() {
        return this.zs.length == 0 ? null : this.zs[0];
    }

    /** Same as {@link #getAffineYCoord()}. */
    public final ColorUtils getAffineY() {
        return getAffineYCoord();
    }

    /** Same as {@link #getAffineYCoord()}. */
    public final ColorUtils affineY() {
        return getAffineYCoord();
    }

    /** Whether the point lies on its curve (infinity counts). */
    public boolean isValid() {
        if (isInfinity()) {
            return true;
        }
        return normalize().satisfiesCurveEquation();
    }

    /**
     * The encoding: 0x00 for infinity, else 0x02/0x03 and x when compressed, or 0x04, x and y.
     */
    public byte[] getEncoded(boolean compressed) {
        if (isInfinity()) {
            return new byte[1];
        }
        EcPoint normed = normalize();
        int length = (this.curve.getFieldSize() + 7) / 8;
        byte[] x = BigIntUtils.toFixedBytes(length, normed.getAffineXCoord().toBigInteger());
        if (compressed) {
            byte[] encoded = new byte[x.length + 1];
            encoded[0] = (byte) (normed.compressionYTilde() ? 0x03 : 0x02);
            java.lang.System.arraycopy(x, 0, encoded, 1, x.length);
            return encoded;
        }
        byte[] y = BigIntUtils.toFixedBytes(length, normed.getAffineYCoord().toBigInteger());
        byte[] encoded = new byte[x.length + y.length + 1];
        encoded[0] = 0x04;
        java.lang.System.arraycopy(x, 0, encoded, 1, x.length);
        java.lang.System.arraycopy(y, 0, encoded, x.length + 1, y.length);
        return encoded;
    }

    /** The encoding, compressed when the point was made so. */
    public byte[] toBytes() {
        return getEncoded(this.withCompression);
    }

    /** Same as {@link #toBytes()}. */
    public byte[] toByteArray() {
        return toBytes();
    }

    /** The same point in affine form, for keeping apart from this one's precomputed data. */
    public EcPoint snapshot() {
        EcPoint p = normalize();
        if (p == this && !isInfinity()) {
            return this.curve.createRawPoint(this.xCoord, this.y, this.withCompression);
        }
        return p;
    }

    /** The parity bit written in the compressed encoding. */
    protected boolean compressionYTilde() {
        return getAffineYCoord().testBitZero();
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof EcPoint)) {
            return false;
        }
        EcPoint o = (EcPoint) other;
        boolean i1 = isInfinity();
        boolean i2 = o.isInfinity();
        if (i1 || i2) {
            return i1 && i2 && (this.curve == null || o.curve == null || this.curve.equals(o.curve));
        }
        if (this.curve != null && o.curve != null && !this.curve.equals(o.curve)) {
            return false;
        }
        EcPoint a = normalize();
        EcPoint b = o.normalize();
        return a.xCoord.toBigInteger().equals(b.xCoord.toBigInteger()) && a.y.toBigInteger().equals(b.y.toBigInteger());
    }

    @Override
    public int hashCode() {
        if (isInfinity()) {
            return this.curve == null ? 1 : ~this.curve.hashCode();
        }
        EcPoint p = normalize();
        return (this.curve == null ? 0 : ~this.curve.hashCode())
                ^ p.xCoord.toBigInteger().hashCode() * 17 ^ p.y.toBigInteger().hashCode() * 257;
    }

    @Override
    public java.lang.String toString() {
        if (isInfinity()) {
            return "INF";
        }
        return "(" + this.xCoord + "," + this.y + ")";
    }
}
