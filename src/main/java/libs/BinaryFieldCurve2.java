/*
 * Describes an elliptic curve whose field elements are BinaryFieldElement values built from degree
 * m and the terms k1, k2 and k3. The constructors store these terms, the optional order and
 * cofactor, and a point at infinity with null coordinates. They convert a and b through
 * fromBigInteger and set coordinateSystem to 6. copy rebuilds the same state on a new instance
 * through the four-argument constructor. createDefaultMultiplier returns a BigIntEngine when
 * isSpecial() holds.
 */
package libs;

import java.math.BigInteger;

public final class BinaryFieldCurve2 extends BinaryCurveBase
{
    public int degree, k1, k2, k3;
    public BinaryFieldPoint infinity;

    public BinaryFieldCurve2(int m, int k1, int k2, int k3, BigInteger a, BigInteger b)
    {
        // The order and cofactor are left null.
        this(m, k1, k2, k3, a, b, null, null);
    }

    public BinaryFieldCurve2(int m, int k1, int k2, int k3, BigInteger a, BigInteger b, BigInteger order, BigInteger cofactor)
    {
        super(m, k1, k2, k3);
        this.degree = m;
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
        this.order = order;
        this.cofactor = cofactor;
        this.infinity = new BinaryFieldPoint(this, null, null, false, (byte) 0);
        // fromBigInteger reads degree and k1 to k3, so those fields must be assigned above this
        // line; otherwise the coefficients would be built with zeros.
        this.coefficientA = fromBigInteger(a);
        this.coefficientB = fromBigInteger(b);
        this.coordinateSystem = 6;
    }

    public BinaryFieldCurve2(int m, int k, BigInteger a, BigInteger b, BigInteger order, BigInteger cofactor)
    {
        // In the single-term form, k2 and k3 are passed as 0.
        this(m, k, 0, 0, a, b, order, cofactor);
    }

    @Override
    public final CipherKeyHolder copy()
    {
    	 int degree = this.degree;
         int k1 = this.k1;
         int k2 = this.k2;
         int k3 = this.k3;
         ColorUtils coefA = this.coefficientA;
         ColorUtils coefB = this.coefficientB;
         BigInteger order = this.order;
         BigInteger cofactor = this.cofactor;
    	 // The copy reuses this curve's coefficient, order and cofactor references instead of
    	 // converting again; only the infinity point is new, bound to the copy.
    	 BinaryFieldCurve2 bc=new BinaryFieldCurve2(degree, k1, k2, k3);
    	 bc.degree = degree;
         bc.k1 = k1;
         bc.k2 = k2;
         bc.k3 = k3;
         bc.order = order;
         bc.cofactor = cofactor;
         bc.infinity = new BinaryFieldPoint(bc, null, null, false, (byte) 0);
         bc.coefficientA = coefA;
         bc.coefficientB = coefB;
         bc.coordinateSystem = 6;
         return bc;
    }

    @Override
    public final ByteUtils2 createDefaultMultiplier()
    {
        if (isSpecial())
        {
        	return new BigIntEngine((byte) 2);
        }
        return super.createDefaultMultiplier();
    }

    @Override
    public final ColorUtils fromBigInteger(BigInteger x)
    {
        return new BinaryFieldElement(this.degree, this.k1, this.k2, this.k3, x);
    }

    @Override
    public final int getFieldSize()
    {
        return this.degree;
    }

    @Override
    public final EcPoint getInfinity()
    {
        return this.infinity;
    }

    /**
     * Sets only the base state and leaves degree, the k terms, coefficients and infinity unset, so
     * copy fills them in right after calling it.
     */
    public BinaryFieldCurve2(int m, int k1, int k2, int k3)
    {
        super(m, k1, k2, k3);
    }
}
