/*
 * Represents a field element as six 32-bit int limbs and implements the ColorUtils arithmetic on
 * them. Each operation allocates a fresh six-int array, fills it through limb helpers in Bytes,
 * ByteUtils3, ByteCodec, CharStringBase or Bouncy Castle's SecP192K1Field, and wraps it in a new
 * element, so a result never shares its array with an operand. Binary operations cast their
 * argument to Fp192FieldElement, so passing another ColorUtils subclass throws ClassCastException.
 */
package libs;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecP192K1Field;

public final class Fp192FieldElement extends ColorUtils {
    public static final BigInteger PRIME = Curve192.PRIME;
    /**
     * Six limbs, stored as given without a copy, so changing the caller's array changes this
     * element.
     */
    public int[] x;

    public Fp192FieldElement(int[] x) {
        super((byte) 7);
        this.x = x;
    }

    @Override
    public final BigInteger toBigInteger() {
        return Bytes.toBigInteger(this.x);
    }

    @Override
    public final boolean testBitZero() {
        return Bytes.compareToOne(this.x) == 1;
    }

    @Override
    public final ColorUtils negate() {
        int[] out = new int[6];
        // Zero negates to zero, so negateMod only ever receives a nonzero input.
        if (Bytes.isZeroArray(this.x)) {
            out[0] = 0;
            out[1] = 0;
            out[2] = 0;
            out[3] = 0;
            out[4] = 0;
            out[5] = 0;
        } else {
            Bytes.negateMod(ByteUtils3.reductionConstant, this.x, out);
        }

        return new Fp192FieldElement(out);
    }

    @Override
    public final ColorUtils invert() {
        int[] out = new int[6];
        ByteCodec.squareMod(ByteUtils3.reductionConstant, this.x, out);

        return new Fp192FieldElement(out);
    }

    @Override
    public final ColorUtils square() {
        int[] out = new int[6];
        ByteUtils3.square(this.x, out);
        return new Fp192FieldElement(out);
    }

    @Override
    public final ColorUtils multiply(ColorUtils other) {
        int[] out = new int[6];
        ByteUtils3.mulLimbs(this.x, ((Fp192FieldElement) other).x, out);
        return new Fp192FieldElement(out);
    }

    @Override
    public final boolean isOne() {
        return Bytes.isNormalized(this.x);
    }

    @Override
    public final boolean isZero() {
        return Bytes.isZeroArray(this.x);
    }

    /**
     * Reports the bit length of PRIME, which is the same for every element, not the bit length of
     * this value.
     */
    @Override
    public final int bitLength() {
        return PRIME.bitLength();
    }

    /**
     * Zero, and any element that passes isNormalized, is returned unchanged. Otherwise a fixed
     * chain of squarings and multiplications builds a candidate in t3. That candidate is squared
     * into t1 and compared with the input, and it is returned only on a match; otherwise the
     * method returns null.
     */
    @Override
    public final ColorUtils sqrt() {
        int[] wp = this.x;
        if (!Bytes.isZeroArray(wp) && !Bytes.isNormalized(wp)) {
            int[] y = new int[6];
            ByteUtils3.square(wp, y);
            ByteUtils3.multiply(y, wp, y);

            int[] t1 = new int[6];
            ByteUtils3.square(y, t1);
            ByteUtils3.multiply(t1, wp, t1);

            int[] t2 = new int[6];
            ByteUtils3.squareN(3, t1, t2);
            ByteUtils3.multiply(t2, t1, t2);
            // Several helpers get the same array as both input and output, as in squareN(2, t2,
            // t2), so they must handle aliased arguments.
            ByteUtils3.squareN(2, t2, t2);
            ByteUtils3.multiply(t2, y, t2);

            int[] t3 = new int[6];
            ByteUtils3.squareN(8, t2, t3);
            ByteUtils3.multiply(t3, t2, t3);
            // t2 can be overwritten here because its previous value was already folded into t3 on
            // the line above.
            ByteUtils3.squareN(3, t3, t2);
            ByteUtils3.multiply(t2, t1, t2);

            int[] t4 = new int[6];
            ByteUtils3.squareN(16, t2, t4);
            ByteUtils3.multiply(t4, t3, t4);
            ByteUtils3.squareN(35, t4, t3);
            ByteUtils3.multiply(t3, t4, t3);
            ByteUtils3.squareN(70, t3, t4);
            ByteUtils3.multiply(t4, t3, t4);
            ByteUtils3.squareN(19, t4, t3);
            ByteUtils3.multiply(t3, t2, t3);
            ByteUtils3.squareN(20, t3, t3);
            ByteUtils3.multiply(t3, t2, t3);
            ByteUtils3.squareN(4, t3, t3);
            ByteUtils3.multiply(t3, t1, t3);
            ByteUtils3.squareN(6, t3, t3);
            ByteUtils3.multiply(t3, t1, t3);
            ByteUtils3.square(t3, t3);
            // t1 is free after its last use above, so it holds the squared candidate for the final
            // check.
            ByteUtils3.square(t3, t1);
            return Bytes.equalsLimbs(wp, t1) ? new Fp192FieldElement(t3) : null;
        }
        return this;
    }

    @Override
    public final ColorUtils subtract(ColorUtils other) {
        int[] out = new int[6];
        SecP192K1Field.subtract(this.x, ((Fp192FieldElement) other).x, out);
        return new Fp192FieldElement(out);
    }

    @Override
    public final ColorUtils add(ColorUtils other) {
        int[] rz = new int[6];
        // Reduction runs when addLimbs returns a nonzero carry, or when the top limb is -1 and the
        // sum is not below reductionConstant; the short-circuit means the full comparison runs
        // only when the top limb is all ones.
        if (Bytes.addLimbs(this.x, ((Fp192FieldElement) other).x, rz) != 0 || rz[5] == -1 && Bytes.isGreaterOrEqual(rz, ByteUtils3.reductionConstant)) {
            CharStringBase.reduce(6, 4553, rz);
        }
        return new Fp192FieldElement(rz);
    }

    public final ColorUtils addOne() {
        int[] rz = new int[6];
        // Follows the same carry-then-reduce pattern as add, with negateLimbs producing the raw
        // limbs from x alone.
        if (CharStringBase.negateLimbs(6, this.x, rz) != 0 || rz[5] == -1 && Bytes.isGreaterOrEqual(rz, ByteUtils3.reductionConstant)) {
            CharStringBase.reduce(6, 4553, rz);
        }

        return new Fp192FieldElement(rz);
    }

    @Override
    public final boolean equals(java.lang.Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Fp192FieldElement)) {
            return false;
        } else {
            Fp192FieldElement other = (Fp192FieldElement) o;
            return Bytes.equalsLimbs(x, other.x);
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the hash of PRIME with a hash of the six limbs, which agrees with equals, since
        // equals compares only the limbs.
        return PRIME.hashCode() ^ ExifWebpUtils.hashIntArray(6, this.x);
    }

    /**
     * Applies to other's limbs the same squareMod step that invert applies to this, then combines
     * the result with this through ByteUtils3.multiply.
     */
    @Override
    public final ColorUtils divide(ColorUtils other) {
        int[] out = new int[6];
        ByteCodec.squareMod(ByteUtils3.reductionConstant, ((Fp192FieldElement) other).x, out);
        ByteUtils3.multiply(out, this.x, out);
        return new Fp192FieldElement(out);
    }

    /**
     * Passes only the kind to the superclass and leaves x null, so x must be set before any
     * arithmetic.
     */
    public Fp192FieldElement(byte kind) {
        super(kind);
    }
}
