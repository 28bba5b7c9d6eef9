package libs;

import java.math.BigInteger;

/**
 * An element of the secp256k1 prime field, held as eight 32-bit words.
 */
public final class Secp256k1FieldElement extends ColorUtils {
    public static final BigInteger MODULUS = new BigInteger(1,
            HexCodec.decode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F"));
    /** The value's words, least significant first. */
    public int[] x;

    public Secp256k1FieldElement(byte kind) {
        super(kind);
        this.x = new int[8];
    }

    private static Secp256k1FieldElement of(BigInteger value) {
        Secp256k1FieldElement e = new Secp256k1FieldElement((byte) 7);
        e.x = UInt256.fromBigInteger(value.mod(MODULUS));
        return e;
    }

    private CurveFieldElement asPrime() {
        return new CurveFieldElement(MODULUS, toBigInteger());
    }

    @Override
    public BigInteger toBigInteger() {
        return UInt256.toBigInteger(this.x);
    }

    @Override
    public int fieldBitLength() {
        return MODULUS.bitLength();
    }

    @Override
    public ColorUtils add(ColorUtils other) {
        return of(toBigInteger().add(other.toBigInteger()));
    }

    @Override
    public ColorUtils subtract(ColorUtils other) {
        return of(toBigInteger().subtract(other.toBigInteger()));
    }

    @Override
    public ColorUtils multiply(ColorUtils other) {
        return of(toBigInteger().multiply(other.toBigInteger()));
    }

    @Override
    public ColorUtils divide(ColorUtils other) {
        return of(toBigInteger().multiply(other.toBigInteger().modInverse(MODULUS)));
    }

    @Override
    public ColorUtils negate() {
        return of(toBigInteger().negate());
    }

    @Override
    public ColorUtils square() {
        return multiply(this);
    }

    @Override
    public ColorUtils invert() {
        return of(toBigInteger().modInverse(MODULUS));
    }

    /** The square root, or null; the prime is 3 mod 4. */
    @Override
    public ColorUtils sqrt() {
        ColorUtils root = asPrime().sqrt();
        return root == null ? null : of(root.toBigInteger());
    }

    /** Reads a hex value; it must be this element's. */
    @Override
    public void parse(java.lang.String text) {
        if (!new BigInteger(text, 16).equals(toBigInteger())) {
            throw new IllegalArgumentException("value does not match the element: " + text);
        }
    }

    @Override
    public boolean equals(java.lang.Object other) {
        return other instanceof Secp256k1FieldElement && java.util.Arrays.equals(this.x, ((Secp256k1FieldElement) other).x);
    }

    @Override
    public int hashCode() {
        return MODULUS.hashCode() ^ java.util.Arrays.hashCode(this.x);
    }
}
