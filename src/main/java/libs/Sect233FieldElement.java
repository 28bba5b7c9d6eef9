/*
 * Represents elements of a binary field of 233 bits, each stored as four 64-bit limbs holding the
 * polynomial's bits, low word first. The constructor's fold matches reduction by x^233 + x^74 + 1.
 * Addition and subtraction are the same XOR, and negation returns the element itself.
 * Multiplication, squaring and reduction are delegated to ErrorPolicy helpers on limb arrays, with
 * products built in 8-limb buffers and reduced to 4. Each operation returns a new element, except
 * normalize, negate and squareRepeated with n < 1, which return this.
 */
package libs;

import java.math.BigInteger;

public final class Sect233FieldElement extends ColorUtils {
    public final long[] limbs;

    public Sect233FieldElement(final BigInteger x) {
        super((byte) 7);
        // Null, negative or wider-than-233-bit input is logged and then ends in the
        // NullPointerException raised by throw null.
        if (x == null || x.signum() < 0 || x.bitLength() > 233) {
            ErrorLog.log("x value invalid for SecT233FieldElement");
            throw null;
        }
        limbs = RequestBody.toLongs(x);
        // Limb 3 holds bits 192 to 255, so shifting right by 41 gives the bits from 233 up. These
        // would fold into bit 0 and bit 74 (limb 1, bit 10). Since x was checked to fit in 233
        // bits, the shift yields zero here, and the mask keeps the top limb's low 41 bits.
        final long overflow = limbs[3] >>> 41;
        limbs[0] ^= overflow;
        limbs[1] ^= overflow << 10;
        limbs[3] &= 0x1FFFFFFFFFFL;
    }

    /**
     * Takes the array as is, without reducing it, so callers must pass an already reduced value.
     */
    public Sect233FieldElement(final long[] limbs) {
        super((byte) 7);
        this.limbs = limbs;
    }

    @Override
    public final BigInteger toBigInteger() {
        return RequestBody.toBigInteger(limbs);
    }

    @Override
    public final boolean isOdd() {
        return (limbs[0] & 0x1L) != 0x0L;
    }

    @Override
    public final ColorUtils normalize() {
        return this;
    }

    @Override
    public final ColorUtils invert() {
        final long[] result = new long[4];
        final long[] p = this.limbs;
        if (RequestBody.isZero(p)) {
            Assertions.fail();
            return null;
        }
        final long[] t0 = new long[4];
        final long[] t1 = new long[4];
        // Computes x^(2^233 − 2), the inverse in this field, by an addition chain of exponents 2^k
        // − 1. It builds k = 2, 3, 6, 7, 14, 28, 29, 58, 116 and 232, each step squaring k times
        // and multiplying by an earlier result or by x. The final square gives 2^233 − 2.
        ErrorPolicy.square(p, t0);
        ErrorPolicy.multiply(t0, p, t0);
        ErrorPolicy.square(t0, t0);
        ErrorPolicy.multiply(t0, p, t0);
        ErrorPolicy.squareN(t0, 3, t1);
        ErrorPolicy.multiply(t1, t0, t1);
        ErrorPolicy.square(t1, t1);
        ErrorPolicy.multiply(t1, p, t1);
        ErrorPolicy.squareN(t1, 7, t0);
        ErrorPolicy.multiply(t0, t1, t0);
        ErrorPolicy.squareN(t0, 14, t1);
        ErrorPolicy.multiply(t1, t0, t1);
        ErrorPolicy.square(t1, t1);
        ErrorPolicy.multiply(t1, p, t1);
        ErrorPolicy.squareN(t1, 29, t0);
        ErrorPolicy.multiply(t0, t1, t0);
        ErrorPolicy.squareN(t0, 58, t1);
        ErrorPolicy.multiply(t1, t0, t1);
        ErrorPolicy.squareN(t1, 116, t0);
        ErrorPolicy.multiply(t0, t1, t0);
        ErrorPolicy.square(t0, result);
        return new Sect233FieldElement(result);
    }

    @Override
    public final ColorUtils square() {
        final long[] result = new long[4];
        ErrorPolicy.square(this.limbs, result);
        return new Sect233FieldElement(result);
    }

    @Override
    public final ColorUtils add(final ColorUtils colorUtils) {
        return this.subtract(colorUtils);
    }

    @Override
    public final boolean isOne() {
        return RequestBody.isOne(limbs);
    }

    @Override
    public final boolean isZero() {
        return RequestBody.isZero(limbs);
    }

    @Override
    public final int bitLength() {
        return 233;
    }

    /**
     * Returns this² + a·b. Both terms stay unreduced in 8-limb form, are XORed together, and are
     * reduced only once at the end.
     */
    public final ColorUtils addProduct(final ColorUtils colorUtils, final ColorUtils colorUtils2) {
        final long[] other = ((Sect233FieldElement) colorUtils).limbs;
        final long[] other2 = ((Sect233FieldElement) colorUtils2).limbs;
        final long[] sum = new long[8];
        final long[] squared = new long[8];
        ErrorPolicy.squareWide(this.limbs, squared);
        ErrorPolicy.addWide(sum, squared, sum);
        final long[] product = new long[8];
        ErrorPolicy.multiplyWide(other, other2, product);
        ErrorPolicy.addWide(sum, product, sum);
        final long[] result = new long[4];
        ErrorPolicy.reduce(sum, result);
        return new Sect233FieldElement(result);
    }

    @Override
    public final ColorUtils sqrt() {
        // Splits each limb into its even-indexed bits (low 32 bits of the result) and its
        // odd-indexed bits (high 32 bits). The even and odd halves of the whole element are then
        // packed into two words each.
        final long word0 = ByteArrays.deinterleave(limbs[0]);
        final long word1 = ByteArrays.deinterleave(limbs[1]);
        final long lowEven = (word0 & 0xFFFFFFFFL) | word1 << 32;
        final long lowOdd = (word0 >>> 32 & 0xFFFFFFFFL) | (word1 & 0xFFFFFFFF00000000L);
        final long word2 = ByteArrays.deinterleave(limbs[2]);
        final long word3 = ByteArrays.deinterleave(limbs[3]);
        final long highEven = (word2 & 0xFFFFFFFFL) | word3 << 32;
        final long highOdd = (word2 >>> 32 & 0xFFFFFFFFL) | (word3 & 0xFFFFFFFF00000000L);
        // The odd half is first multiplied by 1 + x^37 (its XOR with itself shifted left 37),
        // spread over three words.
        final long top = highOdd >>> 27;
        final long mid = highOdd ^ ((highOdd << 37) | lowOdd >>> 27);
        final long bottom = lowOdd ^ lowOdd << 37;
        final long[] product = new long[8];
        // It is then multiplied by x^32 + x^117 + x^191, and the even half is added after
        // reduction. This follows the usual root formula in a binary field: the even half plus the
        // root of x times the odd half.
        final int[] bits = { 32, 117, 191 };
        for (int k = 0; k < bits.length; ++k) {
            final int bit = bits[k];
            // No offset is a multiple of 64, which the >>> -shift idiom needs: -shift means a
            // shift by 64 − shift, and a zero shift would carry a whole word instead of nothing.
            final int word = bit >>> 6;
            final int shift = bit & 0x3F;
            product[word] ^= bottom << shift;
            product[word + 1] ^= (mid << shift | bottom >>> -shift);
            product[word + 2] ^= (top << shift | mid >>> -shift);
            product[word + 3] ^= top >>> -shift;
        }
        final long[] result = new long[4];
        ErrorPolicy.reduce(product, result);
        result[0] ^= lowEven;
        result[1] ^= highEven;
        return new Sect233FieldElement(result);
    }

    @Override
    public final ColorUtils multiply(final ColorUtils colorUtils) {
        final long[] result = new long[4];
        final long[] other = ((Sect233FieldElement) colorUtils).limbs;
        ErrorPolicy.multiply(this.limbs, other, result);
        return new Sect233FieldElement(result);
    }

    /**
     * Returns this·a + b·c, the same as multiplyPlusProduct.
     */
    public final ColorUtils multiplyAdd(final ColorUtils colorUtils, final ColorUtils colorUtils2, final ColorUtils colorUtils3) {
        return this.multiplyPlusProduct(colorUtils, colorUtils2, colorUtils3);
    }

    @Override
    public final ColorUtils squareRepeated(final int n) {
        // Zero or negative counts return the element unchanged.
        if (n < 1) {
            return this;
        }
        final long[] result = new long[4];
        ErrorPolicy.squareN(this.limbs, n, result);
        return new Sect233FieldElement(result);
    }

    @Override
    public final ColorUtils multiplyPlusProduct(final ColorUtils colorUtils, final ColorUtils colorUtils2, final ColorUtils colorUtils3) {
        final long[] other = ((Sect233FieldElement) colorUtils).limbs;
        final long[] other2 = ((Sect233FieldElement) colorUtils2).limbs;
        final long[] other3 = ((Sect233FieldElement) colorUtils3).limbs;
        final long[] sum = new long[8];
        final long[] product = new long[8];
        ErrorPolicy.multiplyWide(this.limbs, other, product);
        ErrorPolicy.addWide(sum, product, sum);
        final long[] product2 = new long[8];
        ErrorPolicy.multiplyWide(other2, other3, product2);
        ErrorPolicy.addWide(sum, product2, sum);
        final long[] result = new long[4];
        ErrorPolicy.reduce(sum, result);
        return new Sect233FieldElement(result);
    }

    @Override
    public final ColorUtils subtract(final ColorUtils colorUtils) {
        final long[] other = ((Sect233FieldElement) colorUtils).limbs;
        final long[] result = new long[4];
        result[0] = (this.limbs[0] ^ other[0]);
        result[1] = (this.limbs[1] ^ other[1]);
        result[2] = (this.limbs[2] ^ other[2]);
        result[3] = (this.limbs[3] ^ other[3]);
        return new Sect233FieldElement(result);
    }

    public final ColorUtils addOne() {
        final long[] result = new long[4];
        // Adding 1 flips only bit 0, since addition is XOR.
        result[0] = (limbs[0] ^ 0x1L);
        result[1] = limbs[1];
        result[2] = limbs[2];
        result[3] = limbs[3];
        return new Sect233FieldElement(result);
    }

    /** In a field of characteristic 2 every element is its own negative. */
    @Override
    public final ColorUtils negate() {
        return this;
    }

    @Override
    public final boolean equals(final java.lang.Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Sect233FieldElement)) {
            return false;
        }
        final Sect233FieldElement sect233FieldElement = (Sect233FieldElement)o;
        return RequestBody.areEqual(this.limbs, sect233FieldElement.limbs);
    }

    @Override
    public final int hashCode() {
        // Mixes the four limbs with a fixed constant, so equal limbs give equal hashes, matching
        // equals.
        return 0x238DDA ^ ExifWebpUtils.hashLongArray(this.limbs, 4);
    }

    @Override
    public final ColorUtils divide(final ColorUtils colorUtils) {
        // A zero divisor goes through invert's zero case.
        return this.multiply(colorUtils.invert());
    }
}
