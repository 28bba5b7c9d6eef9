/*
 * Element of a prime field stored as six 32-bit int limbs (192 bits). The limb arithmetic is done
 * by FeatureFlags, Bytes and ByteCodec against the limb modulus FeatureFlags.P, and every
 * operation writes its result into a fresh six-limb array wrapped in a new element. MODULUS is
 * used only by getFieldSize and hashCode. Binary operations cast their argument to
 * SixLimbFieldElement, so mixing element types throws ClassCastException.
 */
package libs;

import java.math.BigInteger;

public final class SixLimbFieldElement extends FieldElement {
    // Field modulus
    public static final BigInteger MODULUS = CurveConstants.Q;

    /**
     * The limb array is used as given, not copied; the byte constructor leaves it null.
     */
    public int[] limbs;

    public SixLimbFieldElement(int[] limbs) {
        super((byte) 7);
        this.limbs = limbs;
    }

    @Override
    public final BigInteger toBigInteger() {
        return Bytes.toBigInteger(limbs);
    }

    @Override
    public final boolean testBitZero() {
        return Bytes.lowestBit(limbs) == 1;
    }

    @Override
    public final FieldElement negate() {
        int[] out = new int[6];
        // Zero is its own negation; P − 0 would give P, which is not a reduced value.
        if (Bytes.isZero(limbs)) {
            out[0] = 0;
            out[1] = 0;
            out[2] = 0;
            out[3] = 0;
            out[4] = 0;
            out[5] = 0;
            return new SixLimbFieldElement(out);
        }
        int[] mod = FeatureFlags.P;
        // For a nonzero reduced x, −x is P − x, which lies in 1..P−1.
        Bytes.subtract(mod, this.limbs, out);
        return new SixLimbFieldElement(out);
    }

    @Override
    public final FieldElement invert() {
        int[] out = new int[6];
        int[] mod = FeatureFlags.P;
        ByteCodec.modInverse(mod, this.limbs, out);
        return new SixLimbFieldElement(out);
    }

    @Override
    public final FieldElement square() {
        int[] out = new int[6];
        FeatureFlags.square(this.limbs, out);
        return new SixLimbFieldElement(out);
    }

    @Override
    public final FieldElement subtract(FieldElement other) {
        SixLimbFieldElement that = (SixLimbFieldElement) other;
        int[] out = new int[6];
        FeatureFlags.subtract(this.limbs, that.limbs, out);
        return new SixLimbFieldElement(out);
    }

    @Override
    public final boolean isOne() {
        return Bytes.isOne(limbs);
    }

    @Override
    public final boolean isZero() {
        return Bytes.isZero(limbs);
    }

    @Override
    public final int getFieldSize() {
        return MODULUS.bitLength();
    }

    @Override
    public final FieldElement sqrt() {
        int[] input = this.limbs;
        // Zero and one are their own square roots, so this element is returned without running the
        // exponent chain.
        if (!Bytes.isZero(input) && !Bytes.isOne(input)) {
            int[] x1 = new int[6];
            int[] t1 = new int[6];

            FeatureFlags.square(input, x1);
            // x1 is now x^3, that is x^(2^2−1); each following pair squares n times and then
            // multiplies, which doubles the run of one bits in the exponent.
            FeatureFlags.multiply(x1, input, x1);

            FeatureFlags.squareN(2, x1, t1);
            // t1 = x^(2^4−1).
            FeatureFlags.multiply(t1, x1, t1);

            FeatureFlags.squareN(4, t1, x1);
            // x1 = x^(2^8−1); the pairs with 16, 32 and 64 raise this to x^(2^16−1), x^(2^32−1)
            // and x^(2^64−1).
            FeatureFlags.multiply(x1, t1, x1);

            FeatureFlags.squareN(8, x1, t1);
            FeatureFlags.multiply(t1, x1, t1);

            FeatureFlags.squareN(16, t1, x1);
            FeatureFlags.multiply(x1, t1, x1);

            FeatureFlags.squareN(32, x1, t1);
            FeatureFlags.multiply(t1, x1, t1);

            FeatureFlags.squareN(64, t1, x1);
            // x1 = x^(2^128−1).
            FeatureFlags.multiply(x1, t1, x1);

            // Shifting the exponent left by 62 gives the candidate root x^(2^190 − 2^62); t1 then
            // holds its square.
            FeatureFlags.squareN(62, x1, x1);
            FeatureFlags.square(x1, t1);

            // Only a square root if its square gives the input back
            if (Bytes.equal(input, t1)) {
                return new SixLimbFieldElement(x1);
            }
            // null means the input has no square root.
            return null;
        }
        return this;
    }

    @Override
    public final FieldElement multiply(FieldElement other) {
        SixLimbFieldElement that = (SixLimbFieldElement) other;
        int[] out = new int[6];
        FeatureFlags.multiply(this.limbs, that.limbs, out);
        return new SixLimbFieldElement(out);
    }

    @Override
    public final FieldElement add(FieldElement other) {
        SixLimbFieldElement that = (SixLimbFieldElement) other;
        int[] out = new int[6];
        // The sum is reduced once when the limb addition carries out of the top limb, or when the
        // top limb is all ones and the sum is at least P. The full comparison with P is made only
        // in the second case.
        if (Bytes.add(this.limbs, that.limbs, out) != 0 || (out[5] == -1 && Bytes.greaterOrEqual(out, FeatureFlags.P))) {
            FeatureFlags.subtractModulus(out);
        }
        return new SixLimbFieldElement(out);
    }

    @Override
    public final FieldElement addOne() {
        int[] out = new int[6];
        // Applies the same single reduction after adding one.
        if (CharStringBase.increment(6, this.limbs, out) != 0 || (out[5] == -1 && Bytes.greaterOrEqual(out, FeatureFlags.P))) {
            FeatureFlags.subtractModulus(out);
        }
        return new SixLimbFieldElement(out);
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (other == this) return true;
        if (!(other instanceof SixLimbFieldElement)) return false;
        SixLimbFieldElement that = (SixLimbFieldElement) other;
        // Equality depends only on the limb values.
        return Bytes.equal(this.limbs, that.limbs);
    }

    @Override
    public final int hashCode() {
        int h1 = MODULUS.hashCode();
        // Combines the modulus hash with a hash of the six limbs.
        int h2 = ExifWebpUtils.hashIntArray(6, this.limbs);
        return h1 ^ h2;
    }

    @Override
    public final FieldElement divide(FieldElement other) {
        int[] a = ((SixLimbFieldElement) other).limbs;
        int[] out = new int[6];
        // Computes this × other⁻¹ by inverting the other element's limbs into out and then
        // multiplying in place.
        ByteCodec.modInverse(FeatureFlags.P, a, out);
        FeatureFlags.multiply(out, this.limbs, out);
        return new SixLimbFieldElement(out);
    }

    public SixLimbFieldElement(byte kind) {
        // Leaves limbs null, so they must be set before any arithmetic.
        super(kind);
    }
}
