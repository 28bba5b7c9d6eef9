package libs;

/** One list (w:num) of a document's numbering: the abstract list it uses, an optional value. */
public final class NumberingValue {
    public final Object abstractNumId;

    public NumberingValue(Object abstractNumId) {
        this.abstractNumId = abstractNumId;
    }
}
