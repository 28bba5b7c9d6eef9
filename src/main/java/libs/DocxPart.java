package libs;

/** A part read from a document: its element with the warnings met while reading it. */
public final class DocxPart {
    public final Object element;
    public final Iterable warnings;

    public DocxPart(Object element, Iterable warnings) {
        this.element = element;
        this.warnings = warnings;
    }
}
