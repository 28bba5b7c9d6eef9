package libs;

/** Helpers for the text of document parts. */
public final class DocxText {
    private DocxText() {
    }

    /** The part's element and its warnings as a pair (first the element, second the warnings). */
    public static ValuePair extract(DocxPart part) {
        return new ValuePair(part.element, part.warnings);
    }
}
