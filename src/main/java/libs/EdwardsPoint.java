package libs;

import java.math.BigInteger;

/**
 * A point (x, y) of an {@link EdwardsCurve}, in affine coordinates, read from its encoding: y
 * little-endian in b - 1 bits, the top bit the low bit of x (RFC 8032, 5.1.3).
 */
public final class EdwardsPoint {
    public final EdwardsCurve curve;
    public final BigInteger x;
    public final BigInteger y;
    /**
     * When asked for: this point times 2^i at index i, for i below the field's bit length, the
     * table a scalar multiplication adds from; null otherwise.
     */
    public EdwardsPoint[] precomputed;

    private EdwardsPoint(EdwardsCurve curve, BigInteger x, BigInteger y) {
        this.curve = curve;
        this.x = x;
        this.y = y;
    }

    /**
     * Decodes the point encoded in s (b / 8 bytes); an encoding of no point of the curve throws
     * IllegalArgumentException. With precompute the doubling table is filled as well.
     */
    public EdwardsPoint(EdwardsCurve curve, byte[] s, boolean precompute) {
        CurveField field = curve.header;
        BigInteger q = field.q;
        int b = field.b;
        byte[] bigEndian = new byte[s.length];
        for (int i = 0; i < s.length; i++) {
            bigEndian[i] = s[s.length - 1 - i];
        }
        BigInteger encoded = new BigInteger(1, bigEndian);
        boolean sign = encoded.testBit(b - 1);
        BigInteger y = encoded.clearBit(b - 1);
        if (y.compareTo(q) >= 0) {
            throw new IllegalArgumentException("y is not in the field");
        }
        // x^2 = (y^2 - 1) / (d y^2 + 1)
        BigInteger y2 = y.multiply(y).mod(q);
        BigInteger u = y2.subtract(BigInteger.ONE).mod(q);
        BigInteger v = curve.d.multiply(y2).add(BigInteger.ONE).mod(q);
        BigInteger x2 = u.multiply(v.modInverse(q)).mod(q);
        BigInteger x = sqrt(x2, q);
        if (x == null) {
            throw new IllegalArgumentException("not a valid point");
        }
        if (x.signum() == 0 && sign) {
            throw new IllegalArgumentException("x is zero but its sign bit is set");
        }
        if (x.testBit(0) != sign) {
            x = q.subtract(x);
        }
        this.curve = curve;
        this.x = x;
        this.y = y;
        if (precompute) {
            this.precomputed = new EdwardsPoint[b];
            this.precomputed[0] = this;
            for (int i = 1; i < b; i++) {
                this.precomputed[i] = this.precomputed[i - 1].add(this.precomputed[i - 1]);
            }
        }
    }

    /** A square root of a modulo the prime q (q = 3 mod 4 or q = 5 mod 8), or null if a has none. */
    private static BigInteger sqrt(BigInteger a, BigInteger q) {
        BigInteger r;
        if (q.testBit(1)) {
            r = a.modPow(q.add(BigInteger.ONE).shiftRight(2), q);
        } else {
            r = a.modPow(q.add(BigInteger.valueOf(3)).shiftRight(3), q);
            if (!r.multiply(r).mod(q).equals(a)) {
                // times a square root of -1, 2^((q - 1) / 4)
                r = r.multiply(BigInteger.valueOf(2).modPow(q.subtract(BigInteger.ONE).shiftRight(2), q)).mod(q);
            }
        }
        return r.multiply(r).mod(q).equals(a) ? r : null;
    }

    /**
     * This point plus other: ((x1 y2 + y1 x2) / (1 + d x1 x2 y1 y2), (y1 y2 + x1 x2) / (1 - d x1 x2
     * y1 y2)).
     */
    public EdwardsPoint add(EdwardsPoint other) {
        BigInteger q = this.curve.header.q;
        BigInteger t = this.curve.d.multiply(this.x).multiply(other.x).multiply(this.y).multiply(other.y).mod(q);
        BigInteger x3 = this.x.multiply(other.y).add(this.y.multiply(other.x))
                .multiply(BigInteger.ONE.add(t).modInverse(q)).mod(q);
        BigInteger y3 = this.y.multiply(other.y).add(this.x.multiply(other.x))
                .multiply(BigInteger.ONE.subtract(t).mod(q).modInverse(q)).mod(q);
        return new EdwardsPoint(this.curve, x3, y3);
    }
}
