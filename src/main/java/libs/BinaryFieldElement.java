package libs;

import java.math.BigInteger;

/**
 * An element of the binary field GF(2^m), as a polynomial over GF(2) reduced by
 * x^m + x^k3 + x^k2 + x^k1 + 1 (a trinomial when k2 and k3 are 0). Bit i holds the coefficient
 * of x^i.
 */
public final class BinaryFieldElement extends ColorUtils {
    public final int m;
    public final int k1;
    public final int k2;
    public final int k3;
    public final BigInteger x;

    public BinaryFieldElement(int m, int k1, int k2, int k3, BigInteger x) {
        super((byte) 0);
        if (x == null || x.signum() < 0 || x.bitLength() > m) {
            throw new IllegalArgumentException("x value invalid in F2m field element");
        }
        this.m = m;
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
        this.x = x;
    }

    private BinaryFieldElement create(BigInteger value) {
        return new BinaryFieldElement(this.m, this.k1, this.k2, this.k3, value);
    }

    /** The reduction polynomial as bits. */
    private BigInteger modulus() {
        BigInteger f = BigInteger.ONE.shiftLeft(this.m).setBit(this.k1).setBit(0);
        if (this.k2 != 0) {
            f = f.setBit(this.k2).setBit(this.k3);
        }
        return f;
    }

    /** The remainder of a polynomial divided by the reduction polynomial. */
    private BigInteger reduceBits(BigInteger a) {
        BigInteger f = modulus();
        while (a.bitLength() > this.m) {
            a = a.xor(f.shiftLeft(a.bitLength() - 1 - this.m));
        }
        return a;
    }

    private static BigInteger multiplyBits(BigInteger a, BigInteger b) {
        BigInteger result = BigInteger.ZERO;
        for (int i = 0; i < b.bitLength(); i++) {
            if (b.testBit(i)) {
                result = result.xor(a.shiftLeft(i));
            }
        }
        return result;
    }

    @Override
    public BigInteger toBigInteger() {
        return this.x;
    }

    @Override
    public int fieldBitLength() {
        return this.m;
    }

    @Override
    public boolean testBitZero() {
        return this.x.testBit(0);
    }

    @Override
    public ColorUtils add(ColorUtils other) {
        return create(this.x.xor(other.toBigInteger()));
    }

    /** In characteristic two subtraction is addition. */
    @Override
    public ColorUtils subtract(ColorUtils other) {
        return add(other);
    }

    @Override
    public ColorUtils multiply(ColorUtils other) {
        return create(reduceBits(multiplyBits(this.x, other.toBigInteger())));
    }

    @Override
    public ColorUtils square() {
        return multiply(this);
    }

    @Override
    public ColorUtils negate() {
        return this;
    }

    /** The inverse, by the extended Euclidean algorithm over GF(2)[x]. */
    @Override
    public ColorUtils invert() {
        if (this.x.signum() == 0) {
            throw new IllegalStateException("cannot invert zero");
        }
        BigInteger u = this.x;
        BigInteger v = modulus();
        BigInteger g1 = BigInteger.ONE;
        BigInteger g2 = BigInteger.ZERO;
        while (!u.equals(BigInteger.ONE)) {
            int j = u.bitLength() - v.bitLength();
            if (j < 0) {
                BigInteger t = u;
                u = v;
                v = t;
                t = g1;
                g1 = g2;
                g2 = t;
                j = -j;
            }
            u = u.xor(v.shiftLeft(j));
            g1 = g1.xor(g2.shiftLeft(j));
        }
        return create(reduceBits(g1));
    }

    @Override
    public ColorUtils divide(ColorUtils other) {
        return multiply(((BinaryFieldElement) other).invert());
    }

    /** The square root: squaring m - 1 times, since squaring is a bijection of the field. */
    @Override
    public ColorUtils sqrt() {
        ColorUtils root = this;
        for (int i = 1; i < this.m; i++) {
            root = root.square();
        }
        return root;
    }

    /** Reads a hex value; it must be this element's. */
    @Override
    public void parse(java.lang.String text) {
        if (!new BigInteger(text, 16).equals(this.x)) {
            throw new IllegalArgumentException("value does not match the element: " + text);
        }
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (!(other instanceof BinaryFieldElement)) {
            return false;
        }
        BinaryFieldElement o = (BinaryFieldElement) other;
        return this.m == o.m && this.k1 == o.k1 && this.k2 == o.k2 && this.k3 == o.k3 && this.x.equals(o.x);
    }

    @Override
    public int hashCode() {
        return this.x.hashCode() ^ this.m ^ this.k1 ^ this.k2 ^ this.k3;
    }

    @Override
    public java.lang.String toString() {
        return this.x.toString(16);
    }
}
