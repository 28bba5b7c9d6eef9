package libs;

/** A value read from a document part, possibly empty, with the warnings reading it gave. */
public final class ReadResult {
    public final DocxValue value;
    public final java.util.List messages;

    public ReadResult(DocxValue value, java.util.List messages) {
        this.value = value;
        this.messages = messages;
    }
}
