package libs;

import java.math.BigInteger;

/**
 * A GLV endomorphism of a prime curve (Gallant, Lambert, Vanstone): a scalar k splits into two
 * halves k1 + k2 * lambda of about half its length, and the point map computes lambda * P
 * cheaply, so two half-length multiplications replace one full one.
 */
public class GlvEndomorphism {
    /** The map from P to lambda * P. */
    public final PointMap pointMap;
    /** The reduced basis vectors of the lattice of the decomposition. */
    public final BigInteger[] v1;
    public final BigInteger[] v2;
    /** The rounded multipliers for the two coordinates, scaled by 2^bits. */
    public final BigInteger g1;
    public final BigInteger g2;
    public final int bits;

    public GlvEndomorphism(ColorUtils beta, BigInteger[] v1, BigInteger[] v2, BigInteger g1, BigInteger g2, int bits) {
        this.pointMap = new PointMap(beta);
        this.v1 = v1;
        this.v2 = v2;
        this.g1 = g1;
        this.g2 = g2;
        this.bits = bits;
    }

    /** The two halves {a, b} of k with k = a + b * lambda modulo the order. */
    public BigInteger[] decomposeScalar(BigInteger k) {
        BigInteger b1 = roundedQuotient(k, this.g1);
        BigInteger b2 = roundedQuotient(k, this.g2);
        BigInteger a = k.subtract(b1.multiply(this.v1[0]).add(b2.multiply(this.v2[0])));
        BigInteger b = b1.multiply(this.v1[1]).add(b2.multiply(this.v2[1])).negate();
        return new BigInteger[] {a, b};
    }

    /** k * g / 2^bits rounded to the nearest integer, with the sign of g. */
    private BigInteger roundedQuotient(BigInteger k, BigInteger g) {
        boolean negative = g.signum() < 0;
        BigInteger product = k.multiply(g.abs());
        boolean roundUp = product.testBit(this.bits - 1);
        product = product.shiftRight(this.bits);
        if (roundUp) {
            product = product.add(BigInteger.ONE);
        }
        return negative ? product.negate() : product;
    }
}
