/*
 * Implements arithmetic in the binary field GF(2^131), holding each element as three 64-bit words
 * with the lowest bits in words[0]. Addition is word-wise XOR, while multiplication, squaring and
 * reduction go through ByteArrays helpers. Inversion is built from chains of repeated squarings
 * and multiplications. Each operation returns a new instance over a freshly allocated array,
 * though the long[] constructor keeps the array it is given.
 */
package libs;

import java.math.BigInteger;

public final class Gf2m131Element extends ColorUtils {

    public final long[] words;

    public Gf2m131Element(BigInteger x) {
        super((byte) 7);
        // Accepts only non-negative values below 2^131; anything else is logged, and throwing null
        // raises a NullPointerException.
        if (x == null || x.signum() < 0 || x.bitLength() > 131) {
            ErrorLog.error("x value invalid for SecT131FieldElement");
            throw null;
        }
        this.words = Bytes.fromBigInteger(x);
        // Fold the bits above position 131 back into the lower words
        int i = 2;
        long top = this.words[i];
        // overflow holds the bits from position 131 up, and the shifts by 0, 2, 3 and 8 apply
        // x^131 = x^8 + x^3 + x^2 + 1. The 8-bit shift pushes bits past word 0; those are the top
        // five bits of top, added to words[1] via top >>> 59. Masking with 7 keeps bits 128 to
        // 130.
        long overflow = top >>> 3;
        this.words[0] = ((overflow << 8) ^ ((overflow << 2) ^ overflow)) ^ (overflow << 3) ^ this.words[0];
        this.words[1] = (top >>> 59) ^ this.words[1];
        this.words[i] = this.words[i] & 7;
    }

    public Gf2m131Element(long[] ws) {
        super((byte) 7);
        this.words = ws;
    }

    @Override
    public final BigInteger toBigInteger() {
        return Bytes.toBigInteger(this.words);
    }

    @Override
    public final boolean isOdd() {
        return (this.words[0] & 1) != 0;
    }

    /**
     * Returns the same instance; no other form is computed.
     */
    @Override
    public final ColorUtils normalize() {
        return this;
    }

    /**
     * Computes x^(2^131 - 2), which is the inverse of a nonzero x because x^(2^131 - 1) = 1; zero
     * has no inverse and goes to Errors.fail.
     */
    @Override
    public final ColorUtils invert() {
        long[] x = this.words;
        if (!Bytes.isZero(x)) {
            // The chain builds exponents of the form 2^k - 1: 3, 15, 255, 2^16 - 1, 2^32 - 1 and
            // 2^64 - 1. A square and a multiply by x then give 2^65 - 1, 65 squarings and a
            // multiply give 2^130 - 1, and a final square gives 2^131 - 2.
            long[] t1 = new long[3];
            long[] t2 = new long[3];
            long[] vz = new long[5];
            ByteArrays.expand(x, vz);
            ByteArrays.reduce(vz, t1);
            ByteArrays.multiply(t1, x, t1);
            ByteArrays.squareN(t1, 2, t2);
            ByteArrays.multiply(t2, t1, t2);
            ByteArrays.squareN(t2, 4, t1);
            ByteArrays.multiply(t1, t2, t1);
            ByteArrays.squareN(t1, 8, t2);
            ByteArrays.multiply(t2, t1, t2);
            ByteArrays.squareN(t2, 16, t1);
            ByteArrays.multiply(t1, t2, t1);
            ByteArrays.squareN(t1, 32, t2);
            ByteArrays.multiply(t2, t1, t2);
            long[] vz2 = new long[5];
            ByteArrays.expand(t2, vz2);
            ByteArrays.reduce(vz2, t2);
            ByteArrays.multiply(t2, x, t2);
            ByteArrays.squareN(t2, 65, t1);
            ByteArrays.multiply(t1, t2, t1);
            long[] z = new long[3];
            long[] vz3 = new long[5];
            ByteArrays.expand(t1, vz3);
            ByteArrays.reduce(vz3, z);
            return new Gf2m131Element(z);
        }
        Errors.fail();
        return null;
    }

    /**
     * The expand-then-reduce pair squares the element; invert uses the same pair for its single
     * squarings.
     */
    @Override
    public final ColorUtils square() {
        long[] result = new long[3];
        long[] wide = new long[5];
        ByteArrays.expand(this.words, wide);
        ByteArrays.reduce(wide, result);
        return new Gf2m131Element(result);
    }

    @Override
    public final ColorUtils add(ColorUtils b) {
        return xor(b);
    }

    @Override
    public final boolean isOne() {
        long[] w = this.words;
        if (w[0] != 1) {
            return false;
        }
        // Expects a reduced value: one means words[0] is 1 and both higher words are zero.
        for (int i = 1; i < 3; ++i) {
            if (w[i] != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isZero() {
        return Bytes.isZero(this.words);
    }

    @Override
    public final int getFieldSize() {
        return 131;
    }

    /**
     * Returns this^2 + b * b2, summing the unreduced square and product before a single reduction,
     * which works because reduction is linear over XOR.
     */
    public final ColorUtils multiplyTwo(ColorUtils b, ColorUtils b2) {
        long[] x = this.words;
        long[] y = ((Gf2m131Element) b).words;
        long[] z = ((Gf2m131Element) b2).words;
        long[] acc = new long[5];
        long[] squared = new long[5];
        ByteArrays.expand(x, squared);
        ByteArrays.xorInto(acc, squared, acc);
        long[] product = new long[6];
        ByteArrays.multiplyWide(y, z, product);
        ByteArrays.xorInto(acc, product, acc);
        long[] result = new long[3];
        ByteArrays.reduce(acc, result);
        return new Gf2m131Element(result);
    }

    /**
     * Builds the result from the spread words: their low 32-bit halves go straight in, while the
     * high halves are packed into odd, multiplied by ByteArrays.spreadTable and XORed on top.
     */
    @Override
    public final ColorUtils sqrt() {
        long[] result = new long[3];
        long[] odd = new long[3];
        long[] w = this.words;
        long s0 = ByteArrays.spreadBits(w[0]);
        long s1 = ByteArrays.spreadBits(w[1]);
        long s2 = ByteArrays.spreadBits(w[2]);
        odd[0] = (s1 & 0xFFFFFFFF00000000L) | (s0 >>> 32);
        odd[1] = s2 >>> 32;
        ByteArrays.multiply(odd, ByteArrays.spreadTable, result);
        result[0] = ((s0 & 0xFFFFFFFFL) | (s1 << 32)) ^ result[0];
        result[1] = (s2 & 0xFFFFFFFFL) ^ result[1];
        return new Gf2m131Element(result);
    }

    @Override
    public final ColorUtils multiply(ColorUtils b) {
        long[] m = new long[3];
        long[] n = ((Gf2m131Element) b).words;
        ByteArrays.multiply(this.words, n, m);
        return new Gf2m131Element(m);
    }

    public final ColorUtils multiplyAddLazy(ColorUtils b, ColorUtils b2, ColorUtils b3) {
        return multiplyAdd(b, b2, b3);
    }

    @Override
    public final ColorUtils squareRepeated(int n) {
        // A count below 1 returns this element unchanged, with no squaring.
        if (n < 1) {
            return this;
        }
        long[] t = new long[3];
        ByteArrays.squareN(this.words, n, t);
        return new Gf2m131Element(t);
    }

    /**
     * Returns this * b0 + b1 * b2, with both wide products summed before one reduction;
     * multiplyAddLazy gives the same result.
     */
    public final ColorUtils multiplyAdd(ColorUtils b0, ColorUtils b1, ColorUtils b2) {
        long[] x = this.words;
        long[] y = ((Gf2m131Element) b0).words;
        long[] a = ((Gf2m131Element) b1).words;
        long[] b = ((Gf2m131Element) b2).words;
        long[] acc = new long[5];
        long[] product = new long[6];
        ByteArrays.multiplyWide(x, y, product);
        ByteArrays.xorInto(acc, product, acc);
        long[] product2 = new long[6];
        ByteArrays.multiplyWide(a, b, product2);
        ByteArrays.xorInto(acc, product2, acc);
        long[] z = new long[3];
        ByteArrays.reduce(acc, z);
        return new Gf2m131Element(z);
    }

    /**
     * In a field of characteristic 2 subtracting is adding.
     */
    @Override
    public final ColorUtils subtract(ColorUtils b) {
        return add(b);
    }

    /**
     * In a field of characteristic 2 every element is its own negative.
     */
    @Override
    public final ColorUtils negate() {
        return this;
    }

    public final ColorUtils xor(ColorUtils b) {
        long[] ln = ((Gf2m131Element) b).words;
        long[] z = new long[]{this.words[0] ^ ln[0], this.words[1] ^ ln[1], this.words[2] ^ ln[2]};
        return new Gf2m131Element(z);
    }

    /**
     * Adding 1 flips only bit 0, since field addition is XOR.
     */
    public final ColorUtils addOne() {
        long[] z = new long[]{this.words[0] ^ 1, this.words[1], this.words[2]};
        return new Gf2m131Element(z);
    }

    @Override
    public final boolean equals(java.lang.Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Gf2m131Element)) {
            return false;
        }
        long[] aw = ((Gf2m131Element) other).words;
        int j = 2;
        while (j >= 0) {
            if (this.words[j] != aw[j]) {
                return false;
            } else {
                --j;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return ExifWebpUtils.hashLongArray(this.words, 3) ^ 0x202F8;
    }

    /**
     * Dividing by zero reaches the zero case of invert.
     */
    @Override
    public final ColorUtils divide(ColorUtils b) {
        return multiply(b.invert());
    }
}
