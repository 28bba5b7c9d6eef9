package libs;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * A PDF real number, written in plain decimal notation (PDF has no exponents).
 */
public final class PdfReal extends PdfNumber {
    public final float value;

    public PdfReal(float value) {
        this.value = value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return (long) value;
    }

    @Override
    public Object accept(PdfWriter writer) throws IOException {
        writer.writer.write(StringUtils2.toBytesSafely(toString(), Charsets.PDF));
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfReal && Float.floatToIntBits(((PdfReal) o).value) == Float.floatToIntBits(value);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(value);
    }

    /** The value in plain decimal notation without trailing zeros, such as "612" or "0.5". */
    @Override
    public String toString() {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return "0";
        }
        String s = new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
        return "-0".equals(s) ? "0" : s;
    }
}
