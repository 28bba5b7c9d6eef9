/*
 * Represents an element of the binary field GF(2^193) with reduction polynomial x^193 + x^15 + 1,
 * kept as a four-word long array. Addition and subtraction XOR the words, while multiplication,
 * squaring and inversion delegate to BivariatePolynomialElement. mulAddProduct and multiplyTwo sum
 * unreduced double-width products before a single reduction. Operations build a new element for
 * their result, except negate and normalize, which return this.
 */
package libs;

import java.math.BigInteger;

public final class BinaryField193Element extends ColorUtils
{
    public final long[] x;

    /**
     * Rejects null, negative values and values longer than 193 bits; if ErrorLog.raise returns,
     * throw null ends construction with a NullPointerException.
     */
    public BinaryField193Element(BigInteger x)
    {
        super((byte) 7);
        if (x == null || x.signum() < 0 || x.bitLength() > 193)
        {
            ErrorLog.raise("x value invalid for SecT193FieldElement");
            throw null;
        }

        long[] z = RequestBody.fromBigInteger(x);
        // reduce bits above 192 modulo x^193 + x^15 + 1
        long z3 = z[3];
        long t = z3 >>> 1;
        z[0] = t ^ t << 15 ^ z[0];
        z[1] ^= z3 >>> 50;
        z[3] = z3 & 1L;
        this.x = z;
    }

    /**
     * Stores the array itself, so later writes to it change this element; it must hold at least
     * four words because the arithmetic methods read x[0] to x[3].
     */
    public BinaryField193Element(long[] x)
    {
        super((byte) 7);
        this.x = x;
    }

    @Override
    public int getFieldSize()
    {
        return 193;
    }

    @Override
    public ColorUtils add(ColorUtils b)
    {
        return addTo(b);
    }

    public ColorUtils addTo(ColorUtils pk)
    {
        long[] to_add = ((BinaryField193Element)pk).x;
        // Adding polynomials over GF(2) is coefficient-wise XOR, so the sum of two reduced
        // elements needs no reduction.
        long[] z = {x[0] ^ to_add[0], x[1] ^ to_add[1], x[2] ^ to_add[2], x[3] ^ to_add[3]};

        return new BinaryField193Element(z);
    }


    @Override
    public ColorUtils divide(ColorUtils b)
    {
        return multiply(b.invert());
    }

    public ColorUtils flipLowBit()
    {
        // Adding 1 toggles only the constant coefficient.
        long[] z_values = {x[0] ^ 1L, x[1], x[2], x[3]};

        return new BinaryField193Element(z_values);
    }

    @Override
    public boolean isOne()
    {
        return RequestBody.isOne(x);
    }

    @Override
    public boolean isZero()
    {
        return RequestBody.isZero(x);
    }

    /**
     * Computes x^(2^193 - 2), which equals the inverse in GF(2^193). Tracing the exponent of x
     * held in t0: the first square gives 2^2 - 2, then each squareTimes-and-multiply pair raises
     * it to 2^3 - 2, 2^4 - 2, 2^7 - 2, 2^13 - 2, 2^25 - 2, 2^49 - 2, 2^97 - 2 and finally 2^193 -
     * 2 in z.
     */
    @Override
    public ColorUtils invert()
    {
        long[] z = new long[4];
        long[] partial_invert = x;
        if ( RequestBody.isZero(partial_invert))
        {
            Errors.fail();
            return null;
        }
        long[] t0 = new long[4];
        long[] t1 = new long[4];
        long[] t3 = new long[8];

        // square, then addition chain of repeated squarings and multiplications
        BivariatePolynomialElement.expand(partial_invert, t3);
        BivariatePolynomialElement.reduce(t3, t0);

        BivariatePolynomialElement.squareTimes(t0, 1, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t1, 1, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t0, 3, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t0, 6, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t0, 12, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t0, 24, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t0, 48, t1);
        BivariatePolynomialElement.multiply(t0, t1, t0);

        BivariatePolynomialElement.squareTimes(t0, 96, t1);
        BivariatePolynomialElement.multiply(t0, t1, z);

        return new BinaryField193Element(z);
    }

    @Override
    public ColorUtils multiply(ColorUtils b)
    {
        long[] z = new long[4];
        long[] to_add = ((BinaryField193Element)b).x;
        BivariatePolynomialElement.multiply(x, to_add, z);

        return new BinaryField193Element(z);
    }


    public ColorUtils mulAdd(ColorUtils b, ColorUtils n, ColorUtils c)
    {
        return mulAddProduct(b, n, c);
    }

    /**
     * Returns this*b + x*y: both products stay unreduced in eight words, are XORed together and
     * reduced once, which gives the same result as reducing each product and then adding.
     */
    public ColorUtils mulAddProduct(ColorUtils b, ColorUtils x, ColorUtils y)
    {
        long[] xg =((BinaryField193Element)b).x;
        long[] xy_data =((BinaryField193Element)x).x;
        long[] xy_data_p =((BinaryField193Element)y).x;
        long[] f_data=new long[8];

        long[] ax = new long[8];
        BivariatePolynomialElement.multiplyUnreduced(this.x, xg, ax);
        BivariatePolynomialElement.xorTo(f_data, ax, f_data);
        long[] xy = new long[8];
        BivariatePolynomialElement.multiplyUnreduced(xy_data, xy_data_p, xy);
        BivariatePolynomialElement.xorTo(f_data, xy, f_data);

        long[] z = new long[4];
        BivariatePolynomialElement.reduce(f_data, z);

        return new BinaryField193Element(z);
    }

    public ColorUtils multiplyTwo(ColorUtils b, ColorUtils c)
    {
        long[] p_data =((BinaryField193Element)b).x;
        long[] bc_data =((BinaryField193Element)c).x;
        long[] ax = new long[8];
        long[] xsq = new long[8];
        // this^2 + b*c
        BivariatePolynomialElement.expand(this.x, xsq);
        BivariatePolynomialElement.xorTo(ax, xsq, ax);
        long[] bc = new long[8];
        BivariatePolynomialElement.multiplyUnreduced(p_data, bc_data, bc);

        BivariatePolynomialElement.xorTo(ax, bc, ax);

        long[] z = new long[4];
        BivariatePolynomialElement.reduce(ax, z);

        return new BinaryField193Element(z);
    }

    @Override
    public ColorUtils normalize()
    {
        return this;
    }

    @Override
    public boolean testBitZero()
    {
        return (x[0] & 1L) != 0L;
    }

    @Override
    public BigInteger toBigInteger()
    {
        return RequestBody.toBigInteger(x);
    }

    /**
     * Squaring is one-to-one in a field of characteristic 2, so each element has exactly one
     * square root, which this assembles from the words of x with shifts and masks.
     */
    @Override
    public ColorUtils sqrt()
    {
        long[] z = this.x;
        long u0=ByteArrays.spreadBits(z[0]);

        long u1=ByteArrays.spreadBits(z[1]);

        long e0 = u0 >>> 32 | u1 & 0xFFFFFFFF00000000L;

        long u2=ByteArrays.spreadBits(z[2]);
        long e2 = u0 & 0x00000000FFFFFFFFL | u1 << 32;

        long e1 = u2 & 0x00000000FFFFFFFFL ^ z[3] << 32;
        long e3 = u2 >>> 32;

        long[] zz = new long[4];
        zz[0] = e2 ^ e0 << 8;
        zz[1] = e1 ^ e3 << 8 ^ e0 >>> 56 ^ e0 << 33;
        zz[2] = e0 >>> 31 ^ e3 << 33;
        zz[3] = u2 >>> 63;

        return new BinaryField193Element(zz);
    }

    /**
     * Returns this raised to 2^k: k = 3 gives this^8, and any k below 1 returns this unchanged.
     */
    @Override
    public ColorUtils squareRepeated(int k)
    {
        if (k < 1)
        {
            return this;
        }

        long[] original = x;
        long[] data = new long[4];
        BivariatePolynomialElement.squareTimes(original, k, data);

        return new BinaryField193Element(data);
    }

    @Override
    public ColorUtils square()
    {
        long[] original = x;
        long[] data = new long[4];
        // A squared element has up to 385 bits, so the unreduced result needs eight words before
        // reduction.
        long[] xsq=new long[2*4];
        BivariatePolynomialElement.expand(original, xsq);

        BivariatePolynomialElement.reduce(xsq, data);
        return new BinaryField193Element(data);
    }

    /** In a field of characteristic 2 subtracting is adding. */
    @Override
    public ColorUtils subtract(ColorUtils b)
    {
        return addTo(b);
    }

    /** In a field of characteristic 2 every element is its own negative. */
    @Override
    public ColorUtils negate()
    {
        return this;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (!(other instanceof BinaryField193Element))
        {
            return false;
        }

        BinaryField193Element o = (BinaryField193Element)other;
        return RequestBody.equalValues(x, o.x);
    }

    @Override
    public int hashCode()
    {
        return ExifWebpUtils.hashLongArray(x, 4) ^ 0x1d731f;
    }



}
