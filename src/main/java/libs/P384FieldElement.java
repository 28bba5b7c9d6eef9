package libs;

import java.math.BigInteger;

/**
 * Field element held as twelve 32-bit words, compared and hashed word by word.
 */
public final class P384FieldElement extends ColorUtils {
    public static final BigInteger MODULUS = Curve384.Q;
    public int[] x;

    public P384FieldElement(int[] iArr) {
        super((byte) 7);
        x = iArr;
    }

    @Override
    public final BigInteger toBigInteger() {
        return CharStringBase.toBigInteger(12, x);
    }

    @Override
    public final boolean isOdd() {
        return CharStringBase.lowestBit(x) == 1;
    }

    @Override
    public final ColorUtils negate() {
        int[] iArr = new int[12];
        // Zero stays zero, since PRIME minus zero would leave the range below PRIME.
        if (CharStringBase.isZero(12, x)) {
            int i = 0;
            while (i < 12) {
                iArr[i] = 0;
                i++;
            }
        } else {
            CharStringBase.subRaw(12, CharStringBase.PRIME, x, iArr);
        }
        return new P384FieldElement(iArr);
    }

    @Override
    public final ColorUtils invert() {
        int[] iArr = new int[12];
        ByteCodec.invert(CharStringBase.PRIME, x, iArr);
        return new P384FieldElement(iArr);
    }

    @Override
    public final ColorUtils square() {
        int[] iArr = new int[12];
        CharStringBase.square(x, iArr);
        return new P384FieldElement(iArr);
    }

    @Override
    public final ColorUtils subtract(ColorUtils ecFieldElement) {
        int[] iArr = new int[12];
        CharStringBase.subtract(x, ((P384FieldElement) ecFieldElement).x, iArr);
        return new P384FieldElement(iArr);
    }

    @Override
    public final boolean isOne() {
        return CharStringBase.isOne(12, x);
    }

    @Override
    public final boolean isZero() {
        return CharStringBase.isZero(12, x);
    }

    @Override
    public final int bitLength() {
        // Reports the modulus width, not the width of this value.
        return MODULUS.bitLength();
    }

    @Override
    public final ColorUtils sqrt() {
        int[] iArr = this.x;
        // Zero and one are their own square roots.
        if (CharStringBase.isZero(12, iArr) || CharStringBase.isOne(12, iArr)) {
            return this;
        }
        int[] iArr2 = new int[12];
        int[] iArr3 = new int[12];
        int[] iArr4 = new int[12];
        int[] iArr5 = new int[12];
        // fixed chain of squarings and multiplications giving the candidate root
        CharStringBase.square(iArr, iArr2);
        CharStringBase.multiply(iArr2, iArr, iArr2);
        CharStringBase.squareTimes(2, iArr2, iArr3);
        CharStringBase.multiply(iArr3, iArr2, iArr3);
        CharStringBase.square(iArr3, iArr3);
        CharStringBase.multiply(iArr3, iArr, iArr3);
        CharStringBase.squareTimes(5, iArr3, iArr4);
        CharStringBase.multiply(iArr4, iArr3, iArr4);
        CharStringBase.squareTimes(5, iArr4, iArr5);
        CharStringBase.multiply(iArr5, iArr3, iArr5);
        CharStringBase.squareTimes(15, iArr5, iArr3);
        CharStringBase.multiply(iArr3, iArr5, iArr3);
        CharStringBase.squareTimes(2, iArr3, iArr4);
        CharStringBase.multiply(iArr2, iArr4, iArr2);
        CharStringBase.squareTimes(28, iArr4, iArr4);
        CharStringBase.multiply(iArr3, iArr4, iArr3);
        CharStringBase.squareTimes(60, iArr3, iArr4);
        CharStringBase.multiply(iArr4, iArr3, iArr4);
        CharStringBase.squareTimes(120, iArr4, iArr3);
        CharStringBase.multiply(iArr3, iArr4, iArr3);
        CharStringBase.squareTimes(15, iArr3, iArr3);
        CharStringBase.multiply(iArr3, iArr5, iArr3);
        CharStringBase.squareTimes(33, iArr3, iArr3);
        CharStringBase.multiply(iArr3, iArr2, iArr3);
        CharStringBase.squareTimes(64, iArr3, iArr3);
        CharStringBase.multiply(iArr3, iArr, iArr3);
        CharStringBase.squareTimes(30, iArr3, iArr2);
        CharStringBase.square(iArr2, iArr3);
        // the candidate is only a root if its square gives back the input
        if (CharStringBase.isEqual(12, iArr, iArr3)) {
            return new P384FieldElement(iArr2);
        }
        // Null means no square root exists, so callers must test for it.
        return null;
    }

    @Override
    public final ColorUtils multiply(ColorUtils ecFieldElement) {
        int[] iArr = new int[12];
        CharStringBase.multiply(x, ((P384FieldElement) ecFieldElement).x, iArr);
        return new P384FieldElement(iArr);
    }

    @Override
    public final ColorUtils add(ColorUtils ecFieldElement) {
        int[] iArr = new int[12];
        int[] iArr2 = ((P384FieldElement) ecFieldElement).x;
        // One subtraction of PRIME brings a carry out of the twelve words, or a sum at or above
        // PRIME, back below PRIME; the full comparison is only reached when the top word is all
        // ones.
        if (CharStringBase.addRaw(12, x, iArr2, iArr) != 0 || (iArr[11] == -1 && CharStringBase.isGreaterOrEqual(12, iArr, CharStringBase.PRIME))) {
            CharStringBase.subtractPrime(iArr);
        }
        return new P384FieldElement(iArr);
    }

    public final ColorUtils addOne() {
        int[] iArr = new int[12];
        // Same reduction rule as add.
        if (CharStringBase.increment(12, x, iArr) != 0 || (iArr[11] == -1 && CharStringBase.isGreaterOrEqual(12, iArr, CharStringBase.PRIME))) {
            CharStringBase.subtractPrime(iArr);
        }
        return new P384FieldElement(iArr);
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof P384FieldElement)) {
            return false;
        }
        return CharStringBase.isEqual(12, x, ((P384FieldElement) obj).x);
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, which compares only the twelve words.
        return MODULUS.hashCode() ^ ExifWebpUtils.hashOf(12, x);
    }

    @Override
    public final ColorUtils divide(ColorUtils ecFieldElement) {
        int[] iArr = new int[12];
        // Divides by multiplying with the inverse of the divisor; the product overwrites the
        // inverse in place.
        ByteCodec.invert(CharStringBase.PRIME, ((P384FieldElement) ecFieldElement).x, iArr);
        CharStringBase.multiply(iArr, x, iArr);
        return new P384FieldElement(iArr);
    }

    /**
     * Leaves x unset; only the superclass tag is stored.
     */
    public P384FieldElement(byte b) {
        super(b);
    }
}
