/*
 * Represents a PDF integer object as a long, with equality and hashing by value and output as
 * decimal text. valueOf shares one instance per value in a small range through a lazily filled
 * table, while two separate constants hold the long extremes.
 */
package libs;

import java.io.IOException;

public final class CosInteger extends CosNumber {
    /**
     * 357 slots cover -100 through 256 inclusive. This field must be declared before zero, because
     * static initializers run in text order and valueOf reads this array.
     */
    public static final CosInteger[] cache = new CosInteger[357];
    public static final CosInteger zero = valueOf(0);
    public static final CosInteger maxValue;
    public static final CosInteger minValue;
    public final boolean cached;
    public final long value;

    static {
        // Fills the slots for 1 to 3 up front; with zero above, indexes 100 to 103 are set once
        // class loading ends.
        valueOf(1);
        valueOf(2);
        valueOf(3);
        // Built directly with cached false, unlike every instance valueOf makes.
        maxValue = new CosInteger(Long.MAX_VALUE, false);
        minValue = new CosInteger(Long.MIN_VALUE, false);
    }

    public CosInteger(long value, boolean cached) {
        this.value = value;
        this.cached = cached;
    }

    // Values from -100 to 256 share one instance each
    public static CosInteger valueOf(long value) {
        if (value < -100 || value > 256) {
            return new CosInteger(value, true);
        }
        // Index is value + 100, so -100 maps to 0, 0 to 100 and 256 to 356.
        int i = ((int) value) + 100;
        CosInteger[] entries = cache;
        if (entries[i] == null) {
            entries[i] = new CosInteger(value, true);
        }
        return entries[i];
    }

    @Override
    public final int intValue() {
        return (int) this.value;
    }

    @Override
    public final long longValue() {
        return this.value;
    }

    @Override
    public final java.lang.Object accept(PdfWriter pdfWriter) throws IOException {
        // Writes the decimal form, so -42 becomes the three bytes '-', '4', '2', to the writer's
        // stream.
        pdfWriter.writer.write(java.lang.String.valueOf(this.value).getBytes("ISO-8859-1"));
        return null;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        return (obj instanceof CosInteger) && ((CosInteger) obj).value == this.value;
    }

    @Override
    public final float floatValue() {
        return (float) this.value;
    }

    @Override
    public final int hashCode() {
        long v = this.value;
        // Folds the high 32 bits into the low ones; the arithmetic shift copies the sign bit for
        // negative values.
        return (int) (v ^ (v >> 32));
    }

    @Override
    public final java.lang.String toString() {
        return StringConcat.append(new StringBuilder("COSInt{"), this.value, "}");
    }
}
