/*
 * Element of the binary field with 2^113 elements, stored as the coefficients of a polynomial
 * reduced modulo x^113 + x^9 + 1 in two 64-bit limbs. Addition is a limb-wise XOR, so subtraction,
 * negation and the minus-product form reuse the plus forms. Products and squares go through
 * BufferHelper into a four-limb unreduced buffer, which reduce folds back to two limbs. The fused
 * forms add their unreduced products first and reduce once. Apart from negate, and squarePow with
 * k below 1, each operation returns a new element built in a fresh array.
 */
package libs;

import java.math.BigInteger;

public final class BinaryField113Element extends ColorUtils
{
    /**
     * Limb 0 holds bits 0-63 and limb 1 holds bits 64-112, so bit i of the value is bit i%64 of
     * limbs[i/64].
     */
    public final long[] limbs;

    public BinaryField113Element(BigInteger x)
    {
        super((byte) 7);
        // Rejects null, negative values and anything wider than 113 bits, so the loop below fills
        // at most two limbs.
        if (x == null || x.signum() < 0 || x.bitLength() > 113)
        {
            ErrorLog.invalidArgument("x value invalid for SecT113FieldElement");
            throw null;
        }
        if (x.signum() < 0 || x.bitLength() > 128)
        {
            Errors.invalidValue();
            throw null;
        }
        long[] newArray = new long[2];
        BigInteger _x = x;
        for (int i = 0; _x.signum() != 0; i++)
        {
            newArray[i] = _x.longValue();
            _x = _x.shiftRight(64);
        }
        // Bits 113 and up of the high limb are folded back using x^113 = x^9 + 1: each such bit j
        // is XORed into limb 0 at bit j and bit j+9. The high limb then keeps only its low 49 bits
        // (64 + 49 = 113).
        long limb2 = newArray[1];
        long limb2Extra = limb2 >>> 49;
        newArray[0] ^= limb2Extra ^ limb2Extra << 9;
        newArray[1] = limb2 & 0x1ffffffffffffL;
        limbs = newArray;
    }

    /**
     * Wraps the given array without copying, so the caller must not change it afterwards. It must
     * already be reduced and hold two limbs, because isOne and equals compare raw limbs.
     */
    public BinaryField113Element(long[] limbs)
    {
        super((byte) 7);
        this.limbs = limbs;
    }

    @Override
    public final BigInteger toBigInteger()
    {
        // Limb 1 goes at byte 0 and limb 0 at byte 8, so the unsigned big-endian magnitude gives
        // limb 1 the high 64 bits. Zero limbs are skipped because the array starts zeroed.
        byte[] bs = new byte[16];
        for (int i = 0; i < 2; i++)
        {
            long x = limbs[i];
            if (x != 0L)
            {
                Closer.writeLong(x, 8 * (1 - i), bs);
            }
        }
        return new BigInteger(1, bs);
    }

    @Override
    public final boolean testBitZero()
    {
        return (limbs[0] & 1L) != 0;
    }

    /**
     * In characteristic 2 every element is its own negative, so this element is returned with no
     * copy.
     */
    @Override
    public final ColorUtils negate()
    {
        return this;
    }

    @Override
    public final ColorUtils invert()
    {
        long[] newArray = new long[2];
        // The loop only checks for a non-zero limb. Its body computes a^(2^113 - 2), which is a^-1
        // because the nonzero elements form a group of order 2^113 - 1.
        for (int i = 0; i < 2; i++)
        {
            long limb = limbs[i];
            if (limb != 0L)
            {
                long[] z = new long[2];
                long[] t0 = new long[2];
                long[] buf = new long[4];
                // Addition chain over exponents of the form 2^k - 1. Squaring and multiplying by a
                // gives 2^2-1, and doing so again gives 2^3-1. Three squarings times z give 2^6-1,
                // and a squaring times a gives 2^7-1. Then 7, 14, 28 and 56 squarings, each
                // multiplied back, give 2^14-1, 2^28-1, 2^56-1 and 2^112-1.
                BufferHelper.squareExt(limbs, buf);
                BufferHelper.reduce(buf, z);
                BufferHelper.multiply(z, limbs, z);
                buf = new long[4];
                BufferHelper.squareExt(z, buf);
                BufferHelper.reduce(buf, z);
                BufferHelper.multiply(z, limbs, z);
                BufferHelper.squareN(z, 3, t0);
                BufferHelper.multiply(t0, z, t0);
                buf = new long[4];
                BufferHelper.squareExt(t0, buf);
                BufferHelper.reduce(buf, t0);
                BufferHelper.multiply(t0, limbs, t0);
                BufferHelper.squareN(t0, 7, z);
                BufferHelper.multiply(z, t0, z);
                BufferHelper.squareN(z, 14, t0);
                BufferHelper.multiply(t0, z, t0);
                BufferHelper.squareN(t0, 28, z);
                BufferHelper.multiply(z, t0, z);
                BufferHelper.squareN(z, 56, t0);
                BufferHelper.multiply(t0, z, t0);
                // One last squaring turns 2^112 - 1 into 2^113 - 2.
                buf = new long[4];
                BufferHelper.squareExt(t0, buf);
                BufferHelper.reduce(buf, newArray);
                return new BinaryField113Element(newArray);
            }
        }
        // Reached only when both limbs are zero, and zero has no inverse.
        Errors.illegalState();
        return null;
    }

    @Override
    public final ColorUtils square()
    {
        long[] newArray = new long[2];
        long[] buf = new long[4];
        BufferHelper.squareExt(limbs, buf);
        BufferHelper.reduce(buf, newArray);
        return new BinaryField113Element(newArray);
    }

    /**
     * Subtraction equals addition in characteristic 2.
     */
    @Override
    public final ColorUtils subtract(ColorUtils r)
    {
        return add(r);
    }

    @Override
    public final boolean isOne()
    {
        return limbs[0] == 1 && limbs[1] == 0;
    }

    @Override
    public final boolean isZero()
    {
        // ORs both limbs together, so the result is zero only if every limb is zero.
        long limb0 = 0;
        for (int i = 0; i < 2; i++)
        {
            limb0 |= limbs[i];
        }
        return limb0 == 0;
    }

    @Override
    public final int getFieldSize()
    {
        return 113;
    }

    /**
     * Returns this^2 + y*z. Both terms stay in four-limb form and are XORed into az, which starts
     * at zero so the first add is a copy. The sum is then reduced once.
     */
    @Override
    public final ColorUtils squarePlusProduct(ColorUtils y, ColorUtils z)
    {
        long[] y2 = ((BinaryField113Element) y).limbs;
        long[] z2 = ((BinaryField113Element) z).limbs;
        long[] az = new long[4];
        long[] _az;
        BufferHelper.squareExt(limbs, _az = new long[4]);
        BufferHelper.addExt(az, _az, az);
        BufferHelper.multiplyExt(y2, z2, _az = new long[4]);
        BufferHelper.addExt(az, _az, az);
        long[] newArray = new long[2];
        BufferHelper.reduce(az, newArray);
        return new BinaryField113Element(newArray);
    }

    @Override
    public final ColorUtils sqrt()
    {
        // After unshuffling, the low halves of the two words form one half-size value and the high
        // halves, combined in highPart, form another.
        long[] z = limbs;
        long x0 = ByteArrays.unshuffle(z[0]), x1 = ByteArrays.unshuffle(z[1]);
        long x0H = x0 >>> 32;
        long highPart = x1 & 0xFFFFFFFF00000000L | x0H;
        long x0L = x0 & 0xFFFFFFFFL;
        // highPart is multiplied by x^57 + x^5, which squares to x^114 + x^10 = x(x^9 + 1) + x^10
        // = x modulo the field polynomial. Bits that the shifts push past 64 spill into z1 as >>>
        // 7 and >>> 59.
        long z0 = x0L ^ x1 << 32 ^ highPart << 57 ^ highPart << 5;
        long z1 = highPart >>> 7 ^ highPart >>> 59;
        long[] newArray = new long[]{z0, z1};
        return new BinaryField113Element(newArray);
    }

    @Override
    public final ColorUtils multiply(ColorUtils r)
    {
        long[] newArray = new long[2];
        long[] x2 = ((BinaryField113Element) r).limbs;
        BufferHelper.multiply(limbs, x2, newArray);
        return new BinaryField113Element(newArray);
    }

    /**
     * In characteristic 2, minus and plus are the same.
     */
    @Override
    public final ColorUtils multiplyMinusProduct(ColorUtils b, ColorUtils x, ColorUtils y)
    {
        return multiplyPlusProduct(b, x, y);
    }

    @Override
    public final ColorUtils squarePow(int k)
    {
        // For k below 1 this element is returned unchanged; otherwise BufferHelper squares it k
        // times.
        if (k < 1)
        {
            return this;
        }
        long[] newArray = new long[2];
        BufferHelper.squareN(limbs, k, newArray);
        return new BinaryField113Element(newArray);
    }

    /**
     * Returns this*b + x*y, adding both unreduced products before a single reduction.
     */
    @Override
    public final ColorUtils multiplyPlusProduct(ColorUtils b, ColorUtils x, ColorUtils y)
    {
        long[] x2 = ((BinaryField113Element) b).limbs;
        long[] y2 = ((BinaryField113Element) x).limbs;
        long[] y3 = ((BinaryField113Element) y).limbs;
        long[] az = new long[4];
        long[] _az;
        BufferHelper.multiplyExt(limbs, x2, _az = new long[4]);
        BufferHelper.addExt(az, _az, az);
        BufferHelper.multiplyExt(y2, y3, _az = new long[4]);
        BufferHelper.addExt(az, _az, az);
        long[] newArray = new long[2];
        BufferHelper.reduce(az, newArray);
        return new BinaryField113Element(newArray);
    }
    /**
     * Polynomial addition over GF(2) is a limb-wise XOR.
     */
    @Override
    public final ColorUtils add(ColorUtils b)
    {
        long[] x2 = ((BinaryField113Element) b).limbs;
        long[] z = new long[]{limbs[0] ^ x2[0], limbs[1] ^ x2[1]};
        return new BinaryField113Element(z);
    }

    /**
     * Adding 1 flips only the constant coefficient, bit 0 of limb 0.
     */
    public final ColorUtils addOne()
    {
        long[] z = new long[]{limbs[0] ^ 1L, limbs[1]};
        return new BinaryField113Element(z);
    }

    @Override
    public final boolean equals(Object r)
    {
        if (r == this)
        {
            return true;
        }
        if (!(r instanceof BinaryField113Element))
        {
            return false;
        }
        long[] x2 = ((BinaryField113Element) r).limbs;
        // Compares limbs from high to low. Any object that is not a BinaryField113Element is
        // unequal.
        for (int i = 1; i >= 0; i--)
        {
            if (limbs[i] != x2[i])
            {
                return false;
            }
        }
        return true;
    }
    @Override
    public final int hashCode()
    {
        return ExifWebpUtils.hashLongArray(limbs, 2) ^ 0x1b971;
    }

    /**
     * A zero divisor reaches invert's failure path.
     */
    @Override
    public final ColorUtils divide(ColorUtils x)
    {
        return multiply(x.invert());
    }
}
