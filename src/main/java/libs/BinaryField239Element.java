/*
 * Represents elements of a 239-bit binary field, held as four 64-bit limbs, and implements the
 * ColorUtils field operations on them. Addition is a limb-wise XOR, so negation, subtraction and
 * the minus-product form reuse the plus forms. Multiplication, squaring and reduction are
 * delegated to ByteUtils2; the fused forms build an unreduced eight-limb sum and reduce it once.
 * Operations that compute a value return a new instance, while negate and squarePow with a count
 * below one return this itself.
 */
package libs;

import java.math.BigInteger;

public final class BinaryField239Element extends ColorUtils {
    /**
     * Limb 0 holds the lowest bits, since testBitZero reads its bit 0 and addOne flips it. The
     * long[] constructor stores the array it is given rather than a copy, so the caller and this
     * element share it.
     */
    public long[] limbs;

    /**
     * Leaves limbs null, so limbs must be assigned before any arithmetic runs on this instance.
     */
    public BinaryField239Element(byte type) {
        super(type);
    }

    public BinaryField239Element(long[] limbs) {
        super((byte) 7);
        this.limbs = limbs;
    }

    @Override // libs.ColorUtils
    public final BigInteger toBigInteger() {
        return Addresses.toBigInteger(this.limbs);
    }

    @Override // libs.ColorUtils
    public final boolean testBitZero() {
        return (this.limbs[0] & 1) != 0;
    }

    @Override // libs.ColorUtils
    public final ColorUtils negate() {
        return this;
    }

    // Inversion by an addition chain of repeated squarings and multiplications
    @Override // libs.ColorUtils
    public final ColorUtils invert() {
        long[] result = new long[4];
        long[] t1;
        if (!Addresses.isZero(this.limbs)) {
            long[] t0 = new long[4];
            t1 = new long[4];
            // The chain builds x^(2^k - 1) for k = 2, 3, 6, 7, 14, 28, 29, 58, 59, 118, 119 and
            // 238. Each step squares k times and multiplies by an earlier term; for example,
            // squaring x^(2^3-1) three times and multiplying by it gives x^(2^6-1). The final
            // square gives x^(2^239 - 2), which is the inverse of a nonzero element.
            ByteUtils2.square(this.limbs, t0);
            ByteUtils2.multiply(t0, this.limbs, t0);
            ByteUtils2.square(t0, t0);
            ByteUtils2.multiply(t0, this.limbs, t0);
            ByteUtils2.squareN(t0, 3, t1);
            ByteUtils2.multiply(t1, t0, t1);
            ByteUtils2.square(t1, t1);
            ByteUtils2.multiply(t1, this.limbs, t1);
            ByteUtils2.squareN(t1, 7, t0);
            ByteUtils2.multiply(t0, t1, t0);
            ByteUtils2.squareN(t0, 14, t1);
            ByteUtils2.multiply(t1, t0, t1);
            ByteUtils2.square(t1, t1);
            ByteUtils2.multiply(t1, this.limbs, t1);
            ByteUtils2.squareN(t1, 29, t0);
            ByteUtils2.multiply(t0, t1, t0);
            ByteUtils2.square(t0, t0);
            ByteUtils2.multiply(t0, this.limbs, t0);
            ByteUtils2.squareN(t0, 59, t1);
            ByteUtils2.multiply(t1, t0, t1);
            ByteUtils2.square(t1, t1);
            ByteUtils2.multiply(t1, this.limbs, t1);
            ByteUtils2.squareN(t1, 119, t0);
            ByteUtils2.multiply(t0, t1, t0);
            ByteUtils2.square(t0, result);
            return new BinaryField239Element(result);
        }
        // Zero has no inverse, so it skips the chain and goes to Assertions.fail.
        Assertions.fail();
        return null;
    }

    @Override // libs.ColorUtils
    public final ColorUtils square() {
        long[] result = new long[4];
        ByteUtils2.square(this.limbs, result);
        return new BinaryField239Element(result);
    }

    @Override // libs.ColorUtils
    public final ColorUtils subtract(ColorUtils other) {
        // In characteristic two, adding and subtracting coincide, as the XOR in add shows.
        return add(other);
    }

    @Override // libs.ColorUtils
    public final boolean isOne() {
        return Addresses.isOne(this.limbs);
    }

    @Override // libs.ColorUtils
    public final boolean isZero() {
        return Addresses.isZero(this.limbs);
    }

    @Override // libs.ColorUtils
    public final int getFieldSize() {
        return 239;
    }

    @Override // libs.ColorUtils
    public final ColorUtils squarePlusProduct(ColorUtils x, ColorUtils y) {
        // Computes this^2 + x*y. Both terms stay unreduced in eight limbs, are XORed together and
        // reduced once. x and y must be BinaryField239Element, or the casts throw.
        long[] own = this.limbs;
        long[] xLimbs = ((BinaryField239Element) x).limbs;
        long[] yLimbs = ((BinaryField239Element) y).limbs;
        long[] sum = new long[8];
        long[] squared = new long[8];
        ByteUtils2.squareExt(own, squared);
        ByteUtils2.xorLongs(sum, squared, sum);
        long[] product = new long[8];
        ByteUtils2.multiplyExt(xLimbs, yLimbs, product);
        ByteUtils2.xorLongs(sum, product, sum);
        long[] result = new long[4];
        ByteUtils2.reduce(sum, result);
        return new BinaryField239Element(result);
    }

    // Square root: split even and odd bits, then multiply the odd half by the root of the generator
    @Override // libs.ColorUtils
    public final ColorUtils sqrt() {
        long[] jArr = new long[4];
        long[] jArr2 = this.limbs;
        // The low 32-bit halves of the unshuffled limbs are joined into j (limbs 0-1) and j3
        // (limbs 2-3), and the high halves into j2 and j4.
        long unshuffled0 = ByteUtils.unshuffle(jArr2[0]);
        long unshuffled1 = ByteUtils.unshuffle(jArr2[1]);
        long j = (unshuffled0 & 0xffffffffL) | (unshuffled1 << 32);
        long j2 = (unshuffled0 >>> 32) | ((-4294967296L) & unshuffled1) | 0;
        long unshuffled2 = ByteUtils.unshuffle(jArr2[2]);
        long unshuffled3 = ByteUtils.unshuffle(jArr2[3]);
        long j3 = (unshuffled2 & 0xffffffffL) | (unshuffled3 << 32);
        long j4 = (unshuffled2 >>> 32) | ((-4294967296L) & unshuffled3) | 0;
        // j2, j7, j6 and j5 form one multi-word operand built from the high halves. The loop XORs
        // this operand in once for each offset in iArr, shifted left by that offset, which
        // multiplies it by a sparse term with those bit positions.
        long j5 = 0 | (j4 >>> 49);
        long j6 = (j2 >>> 49) | (j4 << 15);
        long j7 = j4 ^ (j2 << 15);
        long[] jArr3 = new long[8];
        int[] iArr = {39, 120};
        // Offset 39 lands in word 0 at bit 39, and offset 120 in word 1 at bit 56. Java masks
        // shift counts to six bits, so >>> -i4 shifts by 64 - i4; since both bit offsets are
        // nonzero, no count wraps to a shift of zero. The highest write is word i3 + 4 = 5 of the
        // eight.
        for (int i = 0; i < 2; i++) {
            int i2 = iArr[i];
            int i3 = i2 >>> 6;
            int i4 = i2 & 63;
            jArr3[i3] = jArr3[i3] ^ (j2 << i4);
            int i5 = i3 + 1;
            jArr3[i5] = jArr3[i5] ^ ((j2 >>> (-i4)) | (j7 << i4));
            jArr3[i3 + 2] = jArr3[i3 + 2] ^ ((j7 >>> (-i4)) | (j6 << i4));
            jArr3[i3 + 3] = jArr3[i3 + 3] ^ ((j6 >>> (-i4)) | (j5 << i4));
            jArr3[i3 + 4] = jArr3[i3 + 4] ^ (j5 >>> (-i4));
        }
        // The shifted product is reduced first, and then j and j3 are added into limbs 0 and 1.
        ByteUtils2.reduce(jArr3, jArr);
        jArr[0] = jArr[0] ^ j;
        jArr[1] = jArr[1] ^ j3;
        return new BinaryField239Element(jArr);
    }

    @Override // libs.ColorUtils
    public final ColorUtils multiply(ColorUtils other) {
        long[] result = new long[4];
        ByteUtils2.multiply(this.limbs, ((BinaryField239Element) other).limbs, result);
        return new BinaryField239Element(result);
    }

    @Override // libs.ColorUtils
    public final ColorUtils multiplyMinusProduct(ColorUtils b, ColorUtils x, ColorUtils y) {
        // Same as multiplyPlusProduct, because minus and plus coincide in characteristic two.
        return multiplyPlusProduct(b, x, y);
    }

    @Override // libs.ColorUtils
    public final ColorUtils squarePow(int pow) {
        // squarePow(n) gives this^(2^n). For n of zero or below it returns this same instance; for
        // example, squarePow(0) is the identity.
        if (pow < 1) {
            return this;
        }
        long[] result = new long[4];
        ByteUtils2.squareN(this.limbs, pow, result);
        return new BinaryField239Element(result);
    }

    @Override // libs.ColorUtils
    public final ColorUtils multiplyPlusProduct(ColorUtils b, ColorUtils x, ColorUtils y) {
        long[] own = this.limbs;
        long[] bLimbs = ((BinaryField239Element) b).limbs;
        long[] xLimbs = ((BinaryField239Element) x).limbs;
        long[] yLimbs = ((BinaryField239Element) y).limbs;
        // Computes this*b + x*y by XORing the two unreduced eight-limb products and reducing once.
        // All three arguments must be BinaryField239Element.
        long[] sum = new long[8];
        long[] firstProduct = new long[8];
        ByteUtils2.multiplyExt(own, bLimbs, firstProduct);
        ByteUtils2.xorLongs(sum, firstProduct, sum);
        long[] secondProduct = new long[8];
        ByteUtils2.multiplyExt(xLimbs, yLimbs, secondProduct);
        ByteUtils2.xorLongs(sum, secondProduct, sum);
        long[] result = new long[4];
        ByteUtils2.reduce(sum, result);
        return new BinaryField239Element(result);
    }

    @Override // libs.ColorUtils
    public final ColorUtils add(ColorUtils other) {
        long[] own = this.limbs;
        long[] otherLimbs = ((BinaryField239Element) other).limbs;
        // Limb-wise XOR, which needs the other element to have four limbs like this one.
        return new BinaryField239Element(new long[]{own[0] ^ otherLimbs[0], own[1] ^ otherLimbs[1], own[2] ^ otherLimbs[2], own[3] ^ otherLimbs[3]});
    }

    public final ColorUtils addOne() {
        long[] own = this.limbs;
        // Flipping bit 0 of limb 0 adds one; for example, limbs {6,0,0,0} become {7,0,0,0}.
        return new BinaryField239Element(new long[]{own[0] ^ 1, own[1], own[2], own[3]});
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BinaryField239Element)) {
            return false;
        }
        return Addresses.areEqual(this.limbs, ((BinaryField239Element) obj).limbs);
    }

    @Override
    public final int hashCode() {
        // Hashes all four limbs, so elements that areEqual accepts get equal codes.
        return 0x16caffe ^ ExifWebpUtils.hash(this.limbs, 4);
    }

    @Override // libs.ColorUtils
    public final ColorUtils divide(ColorUtils other) {
        // Through invert, a zero divisor reaches Assertions.fail.
        return multiply(other.invert());
    }
}
