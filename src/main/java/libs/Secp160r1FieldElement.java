package libs;

import java.math.BigInteger;

/**
 * Field element stored as five 32-bit words.
 */
public final class Secp160r1FieldElement extends ColorUtils
{
    /**
     * The five limbs hold 160 bits. getFieldSize reports the bit length of this modulus.
     */
    public static final BigInteger MODULUS = CurveDefinition.prime;

    public int[] limbs;

    /**
     * Keeps the caller's array as is, so the caller must not change it afterwards.
     */
    public Secp160r1FieldElement(int[] iArr)
    {
        super((byte)7);
        this.limbs = iArr;
    }

    @Override
    public final BigInteger toBigInteger()
    {
        return FeatureFlags.toBigInteger(this.limbs);
    }

    @Override
    public final boolean testBitZero()
    {
        return FeatureFlags.lowestBit(this.limbs)==1;
    }

    @Override
    public final ColorUtils negate()
    {
        int[] iArr = new int[5];
        int[] iArr2 = this.limbs;
        // Zero negates to zero rather than to the prime itself, which keeps the result reduced.
        if(FeatureFlags.isZero(iArr2))
        {
            iArr[0] = 0;
            iArr[1] = 0;
            iArr[2] = 0;
            iArr[3] = 0;
            iArr[4] = 0;
        } else
        {
            FeatureFlags.subtract(CancelChecks.prime, iArr2, iArr);
        }
        return new Secp160r1FieldElement(iArr);
    }

    @Override
    public final ColorUtils invert()
    {
        int[] iArr = new int[5];
        ByteCodec.invert(CancelChecks.prime, this.limbs, iArr);
        return new Secp160r1FieldElement(iArr);
    }

    @Override
    public final ColorUtils square()
    {
        int[] iArr = new int[5];
        CancelChecks.square(this.limbs, iArr);
        return new Secp160r1FieldElement(iArr);
    }

    @Override
    public final ColorUtils subtract(ColorUtils z)
    {
        int[] iArr = new int[5];
        CancelChecks.subtract(this.limbs, ((Secp160r1FieldElement)z).limbs, iArr);
        return new Secp160r1FieldElement(iArr);
    }

    @Override
    public final boolean isOne()
    {
        return FeatureFlags.isOne(this.limbs);
    }

    @Override
    public final boolean isZero()
    {
        return FeatureFlags.isZero(this.limbs);
    }

    @Override
    public final int getFieldSize()
    {
        return MODULUS.bitLength();
    }

    /**
     * Square root by a fixed exponentiation chain; null when none exists.
     */
    @Override
    public final ColorUtils sqrt()
    {
        int[] a = this.limbs;
        // Zero and one are their own roots.
        if(FeatureFlags.isZero(a) || FeatureFlags.isOne(a))
        {
            return this;
        }
        int[] iArr = new int[5];
        CancelChecks.square(a, iArr);
        CancelChecks.multiply(iArr, a, iArr);
        int[] iArr2 = new int[5];
        CancelChecks.squareN(2, iArr, iArr2);
        CancelChecks.multiply(iArr2, iArr, iArr2);
        CancelChecks.squareN(4, iArr2, iArr);
        CancelChecks.multiply(iArr, iArr2, iArr);
        CancelChecks.squareN(8, iArr, iArr2);
        CancelChecks.multiply(iArr2, iArr, iArr2);
        CancelChecks.squareN(16, iArr2, iArr);
        CancelChecks.multiply(iArr, iArr2, iArr);
        CancelChecks.squareN(32, iArr, iArr2);
        CancelChecks.multiply(iArr2, iArr, iArr2);
        CancelChecks.squareN(64, iArr2, iArr);
        CancelChecks.multiply(iArr, iArr2, iArr);
        CancelChecks.square(iArr, iArr2);
        CancelChecks.multiply(iArr2, a, iArr2);
        CancelChecks.squareN(29, iArr2, iArr2);
        CancelChecks.square(iArr2, iArr);
        // The candidate is checked by squaring it back. null means the element has no square root
        // in this field.
        if(FeatureFlags.equal(a, iArr))
        {
            return new Secp160r1FieldElement(iArr2);
        }
        return null;
    }

    @Override
    public final ColorUtils multiply(ColorUtils z)
    {
        int[] iArr = new int[5];
        CancelChecks.multiply(this.limbs, ((Secp160r1FieldElement)z).limbs, iArr);
        return new Secp160r1FieldElement(iArr);
    }

    @Override
    public final ColorUtils add(ColorUtils z)
    {
        int[] iArr = new int[5];
        // Assumes both operands are already reduced, so one correction suffices. The check runs on
        // a carry out of the top limb or on an all-ones top limb with a sum at or above the prime.
        if(FeatureFlags.add(this.limbs, ((Secp160r1FieldElement)z).limbs, iArr)!=0 || iArr[4]==-1&&FeatureFlags.greaterOrEqual(iArr, CancelChecks.prime))
        {
            CharStringBase.addTo(5,-2147483647, iArr);
        }
        return new Secp160r1FieldElement(iArr);
    }

    public final ColorUtils addOne()
    {
        int[] iArr = new int[5];
        if(CharStringBase.increment(5,this.limbs, iArr)!=0 || iArr[4]==-1&&FeatureFlags.greaterOrEqual(iArr, CancelChecks.prime))
        {
            CharStringBase.addTo(5,-2147483647, iArr);
        }
        return new Secp160r1FieldElement(iArr);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if(obj==this)
        {
            return true;
        }
        if(!(obj instanceof Secp160r1FieldElement))
        {
            return false;
        }
        return FeatureFlags.equal(this.limbs, ((Secp160r1FieldElement)obj).limbs);
    }

    @Override
    public final int hashCode()
    {
        // Equal limbs give equal hashes, which keeps hashCode consistent with equals.
        return MODULUS.hashCode() ^ ExifWebpUtils.hash(5, this.limbs);
    }

    @Override
    public final ColorUtils divide(ColorUtils z)
    {
        int[] iArr = new int[5];
        // Division is multiplication by the inverse of z.
        ByteCodec.invert(CancelChecks.prime, ((Secp160r1FieldElement)z).limbs, iArr);
        CancelChecks.multiply(iArr, this.limbs, iArr);
        return new Secp160r1FieldElement(iArr);
    }

    /**
     * limbs stays null here and must be set before any arithmetic.
     */
    public Secp160r1FieldElement(byte b)
    {
        super(b);
    }
}
