/*
 * Wraps a 17-int limb array as an element of the field whose modulus is FieldConstants.prime,
 * delegating arithmetic to Field521Math, CharStringBase and ByteCodec. Each operation writes into
 * a fresh 17-int array and returns a new element, leaving this one unchanged. Binary operations
 * cast their argument, so an argument of another ColorUtils type throws ClassCastException.
 */
package libs;

import java.math.BigInteger;

public final class Field521Element extends ColorUtils {
	public static final BigInteger fieldModulus = FieldConstants.prime;

	public int[] x;

	/**
	 * Keeps the caller's array by reference, so later writes to it change this element.
	 */
	public Field521Element(int[] x) {
		super((byte) 7);
		this.x = x;
	}

	@Override
	public final int getFieldSize() {
		return fieldModulus.bitLength();
	}

	@Override
	public final ColorUtils multiply(ColorUtils b) {
		int[] z = new int[17];
		Field521Math.multiply(x, ((Field521Element) b).x, z);
		return new Field521Element(z);
	}

	@Override
	public final ColorUtils square() {
		int[] z = new int[17];
		Field521Math.square(x, z);
		return new Field521Element(z);
	}

	@Override
	public final ColorUtils invert() {
		int[] z = new int[17];
		ByteCodec.invertMod(Field521Math.MASK_ARRAY, x, z);
		return new Field521Element(z);
	}

	@Override
	public final ColorUtils sqrt() { 
		int[] x1 = x;
		if (CharStringBase.isZeroArray(17, x1) || CharStringBase.isOneArray(17, x1)) {
			return this;
		}

		int[] tt1 = new int[17];
		int[] t2 = new int[17];
		int[] tt = new int[33];

		// Squares 519 times in all: once here and 518 times in the loop, since --len runs from 518
		// down to 1. The candidate is therefore x raised to 2^519.
		Field521Math.squareWide(x1, tt);
		Field521Math.reduceWide(tt, tt1);

		// repeated squaring, then verified by squaring the candidate back
		int len = 519;
		while (--len > 0) {
			Field521Math.squareWide(tt1, tt);
			Field521Math.reduceWide(tt, tt1);
		}

		// Squaring the candidate must give back x; otherwise null signals that no root was found.
		Field521Math.square(tt1, t2);
		return CharStringBase.equalsArray(17, x1, t2) ? new Field521Element(tt1) : null;
	}

	public final ColorUtils twice() {
		int[] _2x = new int[17];
		// CharStringBase.addWithCarry over the low 16 limbs yields a carry, and the top limb
		// doubled is added to it. The top limb keeps 9 bits, so 16 times 32 plus 9 gives 521 bits.
		int c = CharStringBase.addWithCarry(17 - 1, x, _2x);
		c += x[16] << 1;
		// Folds back when the top exceeds 0x1FF, or equals it while the low limbs match
		// MASK_ARRAY, masking the result to 9 bits.
		_2x[16] = (c > 0x1FF || (c == 0x1FF && CharStringBase.equalsArray(17 - 1, _2x, Field521Math.MASK_ARRAY))) ? (CharStringBase.getReductionCarry(_2x) + c) & 0x1FF : c;
		return new Field521Element(_2x);
	}

	@Override
	public final ColorUtils add(ColorUtils b) {
		int[] z = new int[17];
		Field521Math.add(x, ((Field521Element) b).x, z);
		return new Field521Element(z);
	}

	@Override
	public final ColorUtils subtract(ColorUtils b) {
		int[] z = new int[17];
		Field521Math.subtract(x, ((Field521Element) b).x, z);
		return new Field521Element(z);
	}

	@Override
	public final ColorUtils divide(ColorUtils b) {
		int[] z = new int[17];
		ByteCodec.invertMod(Field521Math.MASK_ARRAY, ((Field521Element) b).x, z);
		// z is both input and output here, holding b's inverse until the product overwrites it.
		Field521Math.multiply(z, x, z);
		return new Field521Element(z);
	}

	@Override
	public final ColorUtils negate() {
		int[] z = new int[17];
		int[] x1 = x;
		// Zero negates to zero; any other value is subtracted from the modulus.
		if (CharStringBase.isZeroArray(17, x1)) {
			for (int i = 0; i < 17; ++i)
				z[i] = 0;
		} else {
			CharStringBase.subtractFromModulus(17, Field521Math.MASK_ARRAY, x1, z);
		}
		return new Field521Element(z);
	}

	@Override
	public final boolean isZero() {
		return CharStringBase.isZeroArray(17, x);
	}

	@Override
	public final boolean isOne() {
		return CharStringBase.isOneArray(17, x);
	}

	@Override
	public final boolean isOdd() {
		return CharStringBase.getLowBit(x) == 1;
	}

	@Override
	public final BigInteger toBigInteger() {
		return CharStringBase.toBigInteger(17, x);
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof Field521Element))
			return false;
		Field521Element o = (Field521Element) other;
		return CharStringBase.equalsArray(17, x, o.x);
	}

	@Override
	public final int hashCode() {
		// Equal elements have equal limbs, so this stays consistent with equals.
		return fieldModulus.hashCode() ^ ExifWebpUtils.hashIntArray(17, x);
	}

	/**
	 * Leaves x unset; it must be assigned before any arithmetic reads it.
	 */
	public Field521Element(byte b) {
		super(b);
	}
}
