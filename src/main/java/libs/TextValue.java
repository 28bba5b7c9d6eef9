package libs;

/**
 * The text of a tag value: of an ID3 text frame (such as a TDAT frame's day and month, DDMM, of
 * which the month alone may be known) or of a lyrics or comment field.
 */
public class TextValue {
    /** The text. */
    public java.lang.String value;
    /**
     * For a day and month (DDMM), true when only the month is known; the day is then not shown.
     */
    public boolean monthOnly;

    public TextValue(java.lang.String value) {
        this.value = value;
    }

    /** The text. */
    public java.lang.String getValue() {
        return this.value;
    }

    public java.lang.String text() {
        return getValue();
    }
}
