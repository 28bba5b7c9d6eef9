package libs;

/**
 * A curve field element whose arithmetic takes other elements of its own kind; the ColorUtils
 * operations hand on to these.
 */
public abstract class FieldElement extends ColorUtils {

    /**
     * The ten limbs (26 and 25 bits by turns, lowest first) of an element of GF(2^255-19) held that
     * way; null for elements held otherwise.
     */
    public int[] payload;

    public FieldElement(byte kind) {
        super(kind);
    }

    public abstract FieldElement subtract(FieldElement other);

    public abstract FieldElement multiply(FieldElement other);

    public abstract FieldElement add(FieldElement other);

    public abstract FieldElement divide(FieldElement other);

    public abstract FieldElement addOne();

    /** The bit length of the field. */
    public abstract int getFieldSize();

    /** Same as {@link #subtract(FieldElement)}. */
    public ColorUtils subtract(ColorUtils other) {
        return subtract((FieldElement) other);
    }

    @Override
    public ColorUtils multiply(ColorUtils other) {
        return multiply((FieldElement) other);
    }

    @Override
    public ColorUtils add(ColorUtils other) {
        return add((FieldElement) other);
    }

    @Override
    public ColorUtils divide(ColorUtils other) {
        return divide((FieldElement) other);
    }

    @Override
    public int fieldBitLength() {
        return getFieldSize();
    }
}
