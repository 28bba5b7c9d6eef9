package libs;

import java.math.BigInteger;
import java.util.Hashtable;

/**
 * An elliptic curve over a finite field: its field, coefficients a and b, the order and cofactor
 * of its base point group, and the coordinate system its points use.
 */
public abstract class CipherKeyHolder {
    /** Affine coordinates. */
    public static final int COORD_AFFINE = 0;
    /** Jacobian coordinates. */
    public static final int COORD_JACOBIAN = 2;

    public BigValue field;
    public ColorUtils coefficientA;
    public ColorUtils coefficientB;
    public BigInteger order;
    public BigInteger cofactor;
    public int coordinateSystem = COORD_AFFINE;
    /** The endomorphism used to speed up multiplication, if any. */
    public java.lang.Object endomorphism;
    /** The point multiplier; created on first use. */
    public ByteUtils2 parameters;

    public CipherKeyHolder(BigValue field) {
        this.field = field;
    }

    /** The bit length of the field's elements. */
    public abstract int getFieldSize();

    /** The same as {@link #getFieldSize}. */
    public int getBitLength() { return getFieldSize(); }

    /** The field element with the given value. */
    public abstract ColorUtils fromBigInteger(BigInteger x);

    /** Whether the value can stand for a field element. */
    public abstract boolean isValidFieldElement(BigInteger x);

    /** A point from coordinates in this curve's coordinate system, without checks. */
    public abstract EcPoint createRawPoint(ColorUtils x, ColorUtils y, boolean withCompression);

    /** A point from projective coordinates, without checks. */
    public abstract EcPoint createRawPoint(ColorUtils x, ColorUtils y, ColorUtils[] zs, boolean withCompression);

    /** The point at infinity. */
    public abstract EcPoint getInfinity();

    /** A fresh curve with the same parameters. */
    public abstract CipherKeyHolder copy();

    /** The point with the given x coordinate and y parity (0 or 1). */
    public abstract EcPoint decompressPoint(int yTilde, BigInteger x);

    /** Whether points can use the coordinate system. */
    public boolean supportsCoordinateSystem(int coord) {
        return coord == COORD_AFFINE;
    }

    /** Same as {@link #supportsCoordinateSystem(int)}. */
    public final boolean supports(int coord) {
        return supportsCoordinateSystem(coord);
    }

    /** A builder for a copy of this curve with another coordinate system. */
    public CurveCoordinateSwitch configure() {
        return new CurveCoordinateSwitch(this, this.coordinateSystem, null, this.parameters);
    }

    /** The multiplier used for points of this curve. */
    public ByteUtils2 createDefaultMultiplier() {
        return new BigIntEngine((byte) 0);
    }

    /** The point multiplier, created on first use. */
    public synchronized ByteUtils2 getMultiplier() {
        if (this.parameters == null) {
            this.parameters = createDefaultMultiplier();
        }
        return this.parameters;
    }

    /** A point from affine coordinates, which must lie on the curve. */
    public EcPoint validatePoint(BigInteger x, BigInteger y) {
        EcPoint p = createPoint(x, y, false);
        if (!p.isValid()) {
            throw new IllegalArgumentException("Invalid point coordinates");
        }
        return p;
    }

    /** A point from affine coordinates. */
    public EcPoint createPoint(BigInteger x, BigInteger y, boolean withCompression) {
        return createRawPoint(fromBigInteger(x), fromBigInteger(y), withCompression);
    }

    /** The same point on this curve, from a point of an equal curve. */
    public EcPoint importPoint(EcPoint p) {
        if (this == p.curve) {
            return p;
        }
        if (p.isInfinity()) {
            return getInfinity();
        }
        p = p.normalize();
        return createPoint(p.getAffineXCoord().toBigInteger(), p.getAffineYCoord().toBigInteger(), p.withCompression);
    }

    /**
     * Reads an encoded point: 0x00 for infinity, 0x02/0x03 and x for a compressed point, 0x04
     * (or 0x06/0x07 with the parity) and x and y for an uncompressed one.
     */
    public EcPoint decodePoint(byte[] encoded) {
        int expectedLength = (getFieldSize() + 7) / 8;
        byte type = encoded[0];
        EcPoint p;
        switch (type) {
            case 0x00:
                if (encoded.length != 1) {
                    throw new IllegalArgumentException("Incorrect length for infinity encoding");
                }
                p = getInfinity();
                break;
            case 0x02:
            case 0x03: {
                if (encoded.length != expectedLength + 1) {
                    throw new IllegalArgumentException("Incorrect length for compressed encoding");
                }
                int yTilde = type & 1;
                BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1, 1 + expectedLength));
                p = decompressPoint(yTilde, x);
                if (!p.isValid()) {
                    throw new IllegalArgumentException("Invalid point");
                }
                break;
            }
            case 0x04: {
                if (encoded.length != 2 * expectedLength + 1) {
                    throw new IllegalArgumentException("Incorrect length for uncompressed encoding");
                }
                BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1, 1 + expectedLength));
                BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1 + expectedLength, 1 + 2 * expectedLength));
                p = validatePoint(x, y);
                break;
            }
            case 0x06:
            case 0x07: {
                if (encoded.length != 2 * expectedLength + 1) {
                    throw new IllegalArgumentException("Incorrect length for hybrid encoding");
                }
                BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1, 1 + expectedLength));
                BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1 + expectedLength, 1 + 2 * expectedLength));
                if (y.testBit(0) != (type == 0x07)) {
                    throw new IllegalArgumentException("Inconsistent Y coordinate in hybrid encoding");
                }
                p = validatePoint(x, y);
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid point encoding 0x" + Integer.toString(type, 16));
        }
        if (type != 0x00 && p.isInfinity()) {
            throw new IllegalArgumentException("Invalid infinity encoding");
        }
        return p;
    }

    /** Same as {@link #decodePoint(byte[])}. */
    public final EcPoint decode(byte[] encoded) {
        return decodePoint(encoded);
    }

    /** The precomputed data stored on the point under the name, or null. */
    public java.lang.Object getPreCompInfo(EcPoint point, java.lang.String name) {
        synchronized (point) {
            Hashtable table = point.preCompTable;
            return table == null ? null : table.get(name);
        }
    }

    /** Stores precomputed data on the point under the name. */
    @SuppressWarnings("unchecked")
    public void setPreCompInfo(EcPoint point, java.lang.String name, java.lang.Object info) {
        synchronized (point) {
            if (point.preCompTable == null) {
                point.preCompTable = new Hashtable(4);
            }
            point.preCompTable.put(name, info);
        }
    }

    /** Equal curves have the same field and coefficients. */
    public boolean isSameAs(CipherKeyHolder other) {
        return this == other || other != null && this.field.equals(other.field)
                && this.coefficientA.toBigInteger().equals(other.coefficientA.toBigInteger())
                && this.coefficientB.toBigInteger().equals(other.coefficientB.toBigInteger());
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        return this == obj || obj instanceof CipherKeyHolder && isSameAs((CipherKeyHolder) obj);
    }

    @Override
    public int hashCode() {
        return this.field.hashCode() ^ Integer.rotateLeft(this.coefficientA.toBigInteger().hashCode(), 8)
                ^ Integer.rotateLeft(this.coefficientB.toBigInteger().hashCode(), 16);
    }
}
