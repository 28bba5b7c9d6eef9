package libs;

import java.math.BigInteger;

/**
 * A curve y^2 + xy = x^3 + ax^2 + b over GF(2^m), the field reduced by
 * x^m + x^k3 + x^k2 + x^k1 + 1 (a trinomial when k2 and k3 are 0).
 */
public abstract class BinaryCurveBase extends CipherKeyHolder {

    public BinaryCurveBase(int m, int k1, int k2, int k3) {
        super(GF2Polynomials.createPolynomial(k2 == 0 ? new int[] {0, k1, m} : new int[] {0, k1, k2, k3, m}));
    }

    @Override
    public boolean isValidFieldElement(BigInteger x) {
        return x != null && x.signum() >= 0 && x.bitLength() <= getFieldSize();
    }

    @Override
    public EcPoint createRawPoint(ColorUtils x, ColorUtils y, boolean withCompression) {
        return new BinaryFieldPoint(this, x, y, withCompression, (byte) 0);
    }

    @Override
    public EcPoint createRawPoint(ColorUtils x, ColorUtils y, ColorUtils[] zs, boolean withCompression) {
        return new BinaryFieldPoint(this, x, y, withCompression, (byte) 0);
    }

    /**
     * Whether this is a Koblitz curve: a is 0 or 1, b is 1, and order and cofactor are known.
     */
    public boolean isSpecial() {
        return this.order != null && this.cofactor != null && this.coefficientB.isOne()
                && (this.coefficientA.isZero() || this.coefficientA.isOne());
    }

    /** The same as {@link #isSpecial}. */
    public boolean isKoblitz() { return isSpecial(); }

    /**
     * The point with the given x; y is found by solving z^2 + z = x + a + b/x^2 and taking the
     * root whose low bit matches yTilde.
     */
    @Override
    public EcPoint decompressPoint(int yTilde, BigInteger x1) {
        ColorUtils x = fromBigInteger(x1);
        ColorUtils y;
        if (x.isZero()) {
            y = this.coefficientB.sqrt();
        } else {
            ColorUtils beta = x.square().invert().multiply(this.coefficientB).add(this.coefficientA).add(x);
            ColorUtils z = solveQuadraticEquation(beta);
            if (z == null) {
                throw new IllegalArgumentException("Invalid point compression");
            }
            if (z.testBitZero() != (yTilde == 1)) {
                z = z.add(fromBigInteger(BigInteger.ONE));
            }
            y = x.multiply(z);
        }
        return createRawPoint(x, y, true);
    }

    /**
     * A solution of z^2 + z = beta, or null when there is none. Uses the half-trace for odd m and
     * the general method otherwise.
     */
    private ColorUtils solveQuadraticEquation(ColorUtils beta) {
        if (beta.isZero()) {
            return beta;
        }
        int m = getFieldSize();
        ColorUtils zero = fromBigInteger(BigInteger.ZERO);
        if ((m & 1) != 0) {
            ColorUtils r = beta;
            for (int i = 1; i <= (m - 1) / 2; i++) {
                r = r.square().square().add(beta);
            }
            ColorUtils check = r.square().add(r);
            return check.toBigInteger().equals(beta.toBigInteger()) ? r : null;
        }
        java.util.Random random = new java.util.Random();
        ColorUtils z;
        ColorUtils gamma;
        do {
            ColorUtils t = fromBigInteger(new BigInteger(m, random));
            z = zero;
            ColorUtils w = beta;
            for (int i = 1; i < m; i++) {
                ColorUtils w2 = w.square();
                z = z.square().add(w2.multiply(t));
                w = w2.add(beta);
            }
            if (!w.isZero()) {
                return null;
            }
            gamma = z.square().add(z);
        } while (gamma.isZero());
        return z;
    }
}
