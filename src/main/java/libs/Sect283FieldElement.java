/*
 * Element of GF(2^283) stored as five 64-bit limbs, least significant first, with its arithmetic
 * done by ViewUtils routines on limb arrays. Addition is limb-wise XOR, so negation returns the
 * element itself, and subtraction and multiplyMinusProduct reuse the plus forms. The fused forms
 * add two unreduced double-width products before a single reduction.
 */
package libs;

import java.math.BigInteger;

public final class Sect283FieldElement
    extends ColorUtils
{
    /** Primitive of degree 283 is <tt>z<sup>283</sup> + z<sup>12</sup> +
     *  z<sup>7</sup> + z<sup>5</sup> + 1</tt>.
     */
    public final long[] limbs;

    /** Constructs an element of <tt>GF(2<sup>283</sup>)</tt>.
     *  @param x value of the field element.
     */
    public Sect283FieldElement(BigInteger x)
    {
        super((byte)7);
        // Null, negative or wider-than-283-bit input is reported through ErrorLog.fail, and then
        // throw null raises a NullPointerException.
        if (x == null || x.signum() < 0 || x.bitLength() > 283)
        {
            ErrorLog.fail("x value invalid for SecT283FieldElement");
            throw null;
        }
        if ((x.signum() < 0) || (x.bitLength() > 320))
        {
            Errors.invalidValue();
            throw null;
        }
        this.limbs = new long[5];
        int i = 0;
        // Fills limbs from the low end, 64 bits per pass; a 200-bit value fills limbs 0 to 3, and
        // 283 bits need at most five passes.
        while (x.signum() != 0)
        {
            this.limbs[i++] = x.longValue();
            x = x.shiftRight(64);
        }
        // Bits 283 and up sit at position 27 and above in limb 4 (283 - 256 = 27). They are folded
        // into limb 0 at shifts 0, 5, 7 and 12, as the reduction polynomial requires, and the mask
        // then keeps limb 4's low 27 bits.
        long high = this.limbs[4];
        high = high >>> 27;
        this.limbs[0] ^= high ^ high << 5 ^ high << 7 ^ high << 12;
        this.limbs[4] &= 0x7FFFFFFL;
    }

    public Sect283FieldElement(long[] limbs)
    {
        super((byte)7);
        // Keeps the caller's array by reference without checking its length; each call in this
        // class passes a new five-element array.
        this.limbs = limbs;
    }

    /** @see ColorUtils#getFieldSize()
     */
    @Override
    public int getFieldSize()
    {
        return 283;
    }

    @Override
    public boolean isZero()
    {
        for (int i = 0; i < 5; i++)
        {
            if (limbs[i] != 0)
            {
                return false;
            }
        }
        return true;
    }

    /** @see ColorUtils#isOne()
     */
    @Override
    public boolean isOne()
    {
        /*
         * Check that the first limb is 1 and all others are 0
         */
        if (limbs[0] != 1)
        {
            return false;
        }
        for (int i = 1; i < 5; i++)
        {
            if (limbs[i] != 0)
            {
                return false;
            }
        }
        return true;
    }

    /** @see ColorUtils#toBigInteger()
     */
    @Override
    public BigInteger toBigInteger()
    {
        /*
         * Concatenate the limbs in big-endian order.
         */
        byte[] pad = new byte[40];
        for (int i = 0; i < 5; i++)
        {
            long limb = limbs[i];
            if (limb != 0L)
            {
                // Limb i is written at byte offset (4 - i) * 8, so limb 4 fills bytes 0 to 7 and
                // limb 0 fills bytes 32 to 39. Zero limbs are skipped because the buffer starts
                // zeroed.
                Closer.longToBigEndian(limb, (4 - i) << 3, pad);
            }
        }
        // Signum 1 keeps the result non-negative even when the leading byte has its top bit set.
        return new BigInteger(1, pad);
    }

    @Override
    public boolean testBitZero()
    {
        return (limbs[0] & 1L) != 0L;
    }

    /** @see ColorUtils#negate()
     */
    @Override
    public ColorUtils negate()
    {
        // In characteristic 2, every element is its own additive inverse.
        return this;
    }

    @Override
    public ColorUtils subtract(ColorUtils b)
    {
        return this.add(b);
    }

    /** @see ColorUtils#add(ColorUtils)
     */
    @Override
    public ColorUtils add(ColorUtils b)
    {
        long[] z = new long[5];
        // b must be a Sect283FieldElement; otherwise the cast throws ClassCastException.
        long[] lb = ((Sect283FieldElement)b).limbs;
        for (int i = 0; i < 5; i++)
        {
            z[i] = limbs[i] ^ lb[i];
        }
        return new Sect283FieldElement(z);
    }

    /** @see ColorUtils#addOne()
     */
    public ColorUtils addOne()
    {
        long[] z = new long[5];
        z[0] = limbs[0] ^ 1L;
        for (int i = 1; i < 5; i++)
        {
            z[i] = limbs[i];
        }
        return new Sect283FieldElement(z);
    }

    /** @see ColorUtils#divide(ColorUtils)
     */
    @Override
    public ColorUtils divide(ColorUtils b)
    {
        return this.multiply(b.invert());
    }

    @Override
    public ColorUtils multiplyPlusProduct(ColorUtils b, ColorUtils c, ColorUtils d)
    {
        long[] lb = ((Sect283FieldElement)b).limbs;
        long[] lc = ((Sect283FieldElement)c).limbs;
        long[] ld = ((Sect283FieldElement)d).limbs;
        // tt starts zeroed and accumulates both unreduced products by XOR, so one reduce yields
        // this*b + c*d.
        long[] tt = new long[9];
        long[] t1 = new long[10];
        long[] t2 = new long[10];
        long[] z = new long[5];

        ViewUtils.multiplyExt(limbs, lb, t1);
        ViewUtils.addExt(tt, t1, tt);
        ViewUtils.multiplyExt(lc, ld, t2);
        ViewUtils.addExt(tt, t2, tt);

        ViewUtils.reduce(tt, z);
        return new Sect283FieldElement(z);
    }

    /** @see ColorUtils#multiplyMinusProduct(ColorUtils, ColorUtils,ColorUtils)
     */
    @Override
    public ColorUtils multiplyMinusProduct(ColorUtils b, ColorUtils c, ColorUtils d)
    {
        return this.multiplyPlusProduct(b, c, d);
    }

    /** @see ColorUtils#squarePlusProduct(ColorUtils, ColorUtils)
     */
    @Override
    public ColorUtils squarePlusProduct(ColorUtils b, ColorUtils c)
    {
        long[] lb = ((Sect283FieldElement)b).limbs;
        long[] lc = ((Sect283FieldElement)c).limbs;
        long[] t1 = new long[9];
        long[] t2 = new long[9];
        long[] t3 = new long[10];
        long[] z = new long[5];

        // Uses the same accumulate-then-reduce pattern, giving this^2 + b*c.
        ViewUtils.squareExt(limbs, t1);
        ViewUtils.addExt(t2, t1, t2);
        ViewUtils.multiplyExt(lb, lc, t3);
        ViewUtils.addExt(t2, t3, t2);

        ViewUtils.reduce(t2, z);
        return new Sect283FieldElement(z);
    }

    /** @see ColorUtils#invert()
     */
    @Override
    public ColorUtils invert()
    {
        long[] t1 = new long[5];
        long[] t2 = new long[5];
        long[] z = new long[5];
        int i;

        for (i = 0; i < 5; i++)
        {
            if (limbs[i] != 0L)
            {
                break;
            }
        }
        // If all five limbs are zero, the element is zero and has no inverse, so notInvertible is
        // called and null is returned.
        if (i == 5)
        {
            Errors.notInvertible();
            return null;
        }

        // Addition chain of repeated squarings and multiplications, ending in one squaring
        ViewUtils.square(limbs, t1);
        // Computes x^(2^283 - 2), which is x^-1 because the nonzero elements form a group of order
        // 2^283 - 1. After each multiply, the running value is x^(2^k - 1) for k = 2, 4, 8, 16,
        // 17, 34, 35, 70, 140, 141 and then 282.
        ViewUtils.multiply(t1, limbs, t1);
        ViewUtils.squareN(t1, 2, t2);
        ViewUtils.multiply(t2, t1, t2);
        ViewUtils.squareN(t2, 4, t1);
        ViewUtils.multiply(t1, t2, t1);
        ViewUtils.squareN(t1, 8, t2);
        ViewUtils.multiply(t2, t1, t2);
        // One squaring followed by a multiply by x extends the run by one, here from 2^16 - 1 to
        // 2^17 - 1.
        ViewUtils.square(t2, t2);
        ViewUtils.multiply(t2, limbs, t2);
        ViewUtils.squareN(t2, 17, t1);
        ViewUtils.multiply(t1, t2, t1);
        ViewUtils.square(t1, t1);
        ViewUtils.multiply(t1, limbs, t1);
        ViewUtils.squareN(t1, 35, t2);
        ViewUtils.multiply(t2, t1, t2);
        ViewUtils.squareN(t2, 70, t1);
        ViewUtils.multiply(t1, t2, t1);
        ViewUtils.square(t1, t1);
        ViewUtils.multiply(t1, limbs, t1);
        ViewUtils.squareN(t1, 141, t2);
        ViewUtils.multiply(t2, t1, t2);
        // Doubles the exponent: 2(2^282 - 1) = 2^283 - 2.
        ViewUtils.square(t2, z);

        return new Sect283FieldElement(z);
    }

    @Override
    public ColorUtils square()
    {
        long[] z = new long[5];
        ViewUtils.square(limbs, z);
        return new Sect283FieldElement(z);
    }

    @Override
    public ColorUtils multiply(ColorUtils b)
    {
        long[] z = new long[5];
        long[] lb = ((Sect283FieldElement)b).limbs;
        ViewUtils.multiply(limbs, lb, z);
        return new Sect283FieldElement(z);
    }

    @Override
    public boolean equals(java.lang.Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof Sect283FieldElement))
        {
            return false;
        }
        Sect283FieldElement other = (Sect283FieldElement)obj;
        long[] lm = limbs;
        long[] lo = other.limbs;
        for (int i = 4; i >= 0; i--)
        {
            if (lm[i] != lo[i])
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Equal limb arrays give equal hashes, matching equals, which compares the same five
        // limbs.
        return 2831275 ^ ExifWebpUtils.hash(limbs, 5);
    }

    @Override
    public ColorUtils squarePow(int k)
    {
        // For k below 1, no squaring is applied and this is returned; otherwise squareN gives
        // x^(2^k), so k = 3 yields x^8.
        if (k < 1)
        {
            return this;
        }
        long[] z = new long[5];
        ViewUtils.squareN(this.limbs, k, z);
        return new Sect283FieldElement(z);
    }

    @Override
    public ColorUtils sqrt()
    {
        // Uses sqrt(E(z^2) + z*O(z^2)) = E(z) + sqrt(z)*O(z): the even-indexed bits form E
        // directly, and the odd-indexed bits form O, which is multiplied by ViewUtils.SQRT_Z.
        long[] x = this.limbs;
        long[] z = new long[5];
        long[] odd = new long[5];
        // Each unshuffled limb holds one group of bits in its low half and the other in its high half
        long u0 = ByteArrays.unshuffle(x[0]);
        long u1 = ByteArrays.unshuffle(x[1]);
        // odd collects the high halves, the odd-indexed bits, two limbs per word.
        odd[0] = (u0 >>> 32) | (u1 & 0xFFFFFFFF00000000L);
        long u2 = ByteArrays.unshuffle(x[2]);
        long u3 = ByteArrays.unshuffle(x[3]);
        odd[1] = (u2 >>> 32) | (u3 & 0xFFFFFFFF00000000L);
        long u4 = ByteArrays.unshuffle(x[4]);
        // Limb 4 uses only 27 bits, so its odd half fits in the low part of odd[2].
        odd[2] = u4 >>> 32;
        ViewUtils.multiply(odd, ViewUtils.SQRT_Z, z);
        // The even-indexed bits, already at half their index, are XORed in; for x = z^2, bit 2
        // becomes bit 1, giving z.
        z[0] ^= (u0 & 0xFFFFFFFFL) | (u1 << 32);
        z[1] ^= (u2 & 0xFFFFFFFFL) | (u3 << 32);
        z[2] ^= (u4 & 0xFFFFFFFFL);
        return new Sect283FieldElement(z);
    }
}
