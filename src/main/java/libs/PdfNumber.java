package libs;

/**
 * A PDF number, integer or real.
 */
public abstract class PdfNumber extends PdfObject {
    public abstract float floatValue();

    public abstract int intValue();

    public abstract long longValue();
}
