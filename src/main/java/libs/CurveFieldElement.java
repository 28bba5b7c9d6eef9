package libs;

import java.math.BigInteger;

/**
 * An element of the prime field of integers modulo q.
 */
public class CurveFieldElement extends ColorUtils {
    public final BigInteger q;
    public final BigInteger value;

    public CurveFieldElement(BigInteger q, BigInteger value) {
        super((byte) 0);
        if (value == null || value.signum() < 0 || value.compareTo(q) >= 0) {
            throw new IllegalArgumentException("value invalid in Fp field element");
        }
        this.q = q;
        this.value = value;
    }

    /** An element of the same field. */
    protected CurveFieldElement create(BigInteger value) {
        return new CurveFieldElement(this.q, value);
    }

    private BigInteger valueOf(ColorUtils other) {
        return other.toBigInteger();
    }

    @Override
    public BigInteger toBigInteger() {
        return this.value;
    }

    @Override
    public int fieldBitLength() {
        return this.q.bitLength();
    }

    @Override
    public ColorUtils add(ColorUtils other) {
        return create(this.value.add(valueOf(other)).mod(this.q));
    }

    /** This minus the other. */
    @Override
    public ColorUtils subtract(ColorUtils other) {
        return create(this.value.subtract(valueOf(other)).mod(this.q));
    }

    @Override
    public ColorUtils multiply(ColorUtils other) {
        return create(this.value.multiply(valueOf(other)).mod(this.q));
    }

    @Override
    public ColorUtils divide(ColorUtils other) {
        return create(this.value.multiply(valueOf(other).modInverse(this.q)).mod(this.q));
    }

    @Override
    public ColorUtils negate() {
        return this.value.signum() == 0 ? this : create(this.q.subtract(this.value));
    }

    @Override
    public ColorUtils square() {
        return create(this.value.multiply(this.value).mod(this.q));
    }

    @Override
    public ColorUtils invert() {
        return create(this.value.modInverse(this.q));
    }

    /**
     * A square root, or null when there is none. Uses the direct exponent for q = 3 (mod 4) and
     * Tonelli-Shanks otherwise.
     */
    @Override
    public ColorUtils sqrt() {
        if (this.value.signum() == 0 || this.value.equals(BigInteger.ONE)) {
            return this;
        }
        if (!this.q.testBit(0)) {
            throw new UnsupportedOperationException("even value of q");
        }
        BigInteger legendre = this.value.modPow(this.q.shiftRight(1), this.q);
        if (!legendre.equals(BigInteger.ONE)) {
            return null;
        }
        if (this.q.testBit(1)) {
            // q = 3 (mod 4)
            return create(this.value.modPow(this.q.shiftRight(2).add(BigInteger.ONE), this.q));
        }
        // Tonelli-Shanks: q - 1 = s * 2^e with s odd.
        BigInteger qMinusOne = this.q.subtract(BigInteger.ONE);
        int e = qMinusOne.getLowestSetBit();
        BigInteger s = qMinusOne.shiftRight(e);
        BigInteger z = BigInteger.valueOf(2);
        while (z.modPow(this.q.shiftRight(1), this.q).equals(BigInteger.ONE)) {
            z = z.add(BigInteger.ONE);
        }
        BigInteger c = z.modPow(s, this.q);
        BigInteger r = this.value.modPow(s.add(BigInteger.ONE).shiftRight(1), this.q);
        BigInteger t = this.value.modPow(s, this.q);
        int m = e;
        while (!t.equals(BigInteger.ONE)) {
            int i = 0;
            BigInteger t2 = t;
            while (!t2.equals(BigInteger.ONE)) {
                t2 = t2.multiply(t2).mod(this.q);
                i++;
            }
            BigInteger b = c.modPow(BigInteger.ONE.shiftLeft(m - i - 1), this.q);
            r = r.multiply(b).mod(this.q);
            c = b.multiply(b).mod(this.q);
            t = t.multiply(c).mod(this.q);
            m = i;
        }
        return create(r);
    }

    /** Reads a decimal value; it must lie in the field. */
    @Override
    public void parse(java.lang.String text) {
        if (!new BigInteger(text).equals(this.value)) {
            throw new IllegalArgumentException("value does not match the element: " + text);
        }
    }

    @Override
    public boolean equals(java.lang.Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CurveFieldElement)) {
            return false;
        }
        CurveFieldElement o = (CurveFieldElement) other;
        return this.q.equals(o.q) && this.value.equals(o.value);
    }

    @Override
    public int hashCode() {
        return this.q.hashCode() ^ this.value.hashCode();
    }

    @Override
    public java.lang.String toString() {
        return this.value.toString(16);
    }
}
