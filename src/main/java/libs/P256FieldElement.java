/*
 * Represents an element of a prime field as four 32-bit limbs in values, least significant first,
 * and implements the ColorUtils arithmetic by delegating to FieldMath, ByteUtils3 and ByteCodec
 * with PRIME as modulus. Results are written into fresh four-int arrays wrapped in new elements.
 * Operands passed to add, subtract, multiply and divide are cast to P256FieldElement, so they must
 * be of this type.
 */
package libs;

import java.math.BigInteger;

public final class P256FieldElement extends ColorUtils {
	public static final BigInteger MODULUS = FieldPrime.VALUE;
	public int[] values;

	public P256FieldElement(int[] values) {
		super((byte) 7);
		this.values = values;
	}

	@Override
	public final BigInteger toBigInteger() {
		int[] x = values;
		byte[] tmp = new byte[16];
		// Limb i goes to byte offset (3 - i) * 4, so values[0] fills bytes 12 to 15 and values[3]
		// bytes 0 to 3, giving big-endian bytes; zero limbs are skipped because the array starts
		// zeroed.
		for (int i = 0; i < 4; ++i) {
			int x_i = x[i];
			if (x_i != 0) {
				Closer.writeInt(x_i, (3 - i) << 2, tmp);
			}
		}
		// Signum 1 makes the bytes read as a non-negative magnitude.
		return new BigInteger(1, tmp);
	}

	@Override
	public final boolean testBitZero() {
		return (values[0] & 1) == 1;
	}

	@Override
	public final ColorUtils negate() {
		int[] x = new int[4];
		int[] y = this.values;
		// Zero maps to zero rather than PRIME minus zero, which keeps the result below the
		// modulus.
		if (ByteUtils3.isZero(y)) {
			x[0] = 0;
			x[1] = 0;
			x[2] = 0;
			x[3] = 0;
		} else {
			ByteUtils3.subtract(FieldMath.PRIME, y, x);
		}
		return new P256FieldElement(x);
	}

	@Override
	public final ColorUtils invert() {
		int[] x = new int[4];
		ByteCodec.invert(FieldMath.PRIME, this.values, x);
		return new P256FieldElement(x);
	}

	@Override
	public final ColorUtils square() {
		int[] x = new int[4];
		FieldMath.square(this.values, x);
		return new P256FieldElement(x);
	}

	@Override
	public final ColorUtils subtract(ColorUtils b) {
		int[] x = new int[4];
		FieldMath.subtract(this.values, ((P256FieldElement) b).values, x);
		return new P256FieldElement(x);
	}

	@Override
	public final boolean isOne() {
		return ByteUtils3.isOne(this.values);
	}

	@Override
	public final boolean isZero() {
		return ByteUtils3.isZero(this.values);
	}

	@Override
	public final int getFieldSize() {
		return MODULUS.bitLength();
	}

	@Override
	public final ColorUtils sqrt() {
		int[] x1 = this.values;
		// Zero and one are their own roots and are returned unchanged.
		if (!ByteUtils3.isZero(x1) && !ByteUtils3.isOne(x1)) {
			int[] x2 = new int[4];
			// The candidate root is reached by a fixed chain of squarings and multiplications,
			// with x2, x3 and x6 reused as scratch arrays.
			FieldMath.square(x1, x2);
			FieldMath.multiply(x2, x1, x2);
			int[] x3 = new int[4];
			FieldMath.squareN(2, x2, x3);
			FieldMath.multiply(x3, x2, x3);
			int[] x6 = new int[4];
			FieldMath.squareN(4, x3, x6);
			FieldMath.multiply(x6, x3, x6);
			FieldMath.squareN(2, x6, x3);
			FieldMath.multiply(x3, x2, x3);
			FieldMath.squareN(10, x3, x2);
			FieldMath.multiply(x2, x3, x2);
			FieldMath.squareN(10, x2, x6);
			FieldMath.multiply(x6, x3, x6);
			FieldMath.square(x6, x3);
			FieldMath.multiply(x3, x1, x3);
			// The last squareN works in place on x3; x6 then holds the candidate squared for the
			// check below.
			FieldMath.squareN(95, x3, x3);
			FieldMath.square(x3, x6);
			// the candidate is a root only if its square gives the input back
			for (int i = 3; i >= 0; --i) {
				if (x1[i] != x6[i]) {
					return null;
				}
			}
			return new P256FieldElement(x3);
		} else {
			return this;
		}
	}

	@Override
	public final ColorUtils multiply(ColorUtils b) {
		int[] x = new int[4];
		FieldMath.multiply(this.values, ((P256FieldElement) b).values, x);
		return new P256FieldElement(x);
	}

	@Override
	public final ColorUtils add(ColorUtils b) {
		int[] x = new int[4];
		FieldMath.add(this.values, ((P256FieldElement) b).values, x);
		return new P256FieldElement(x);
	}

	@Override
	public final ColorUtils normalize() {
		int[] x = new int[4];
		// Because && binds tighter than ||, reduce runs when the increment reports a carry, or
		// when the top limb equals -3 and x is at least PRIME.
		if (IntArrayOps.increment(4, this.values, x) != 0 || x[3] == -3 && ByteUtils3.isAtLeast(x, FieldMath.PRIME)) {
			FieldMath.reduce(x);
		}
		return new P256FieldElement(x);
	}

	@Override
	public final boolean equals(java.lang.Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof P256FieldElement)) {
			return false;
		} else {
			P256FieldElement element = (P256FieldElement) other;
			int[] x = this.values;
			int[] y = element.values;
			// Limbs are compared directly, so only identical limb arrays count as equal; hashCode
			// hashes the same four limbs, which keeps the two consistent.
			for (int i = 3; i >= 0; --i) {
				if (x[i] != y[i]) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public final int hashCode() {
		return P256FieldElement.MODULUS.hashCode() ^ ExifWebpUtils.hashIntArray(4, this.values);
	}

	@Override
	public final ColorUtils divide(ColorUtils b) {
		int[] tz = new int[4];
		// Division is b's inverse multiplied by this value, with tz serving as both input and
		// output of the multiply.
		ByteCodec.invert(FieldMath.PRIME, ((P256FieldElement) b).values, tz);
		FieldMath.multiply(tz, this.values, tz);
		return new P256FieldElement(tz);
	}

	/**
	 * values is not assigned here and stays null.
	 */
	public P256FieldElement(byte b) {
		super(b);
	}
}
