package libs;

import java.io.IOException;

/**
 * The base of the objects of a PDF file (numbers, names, strings, arrays, dictionaries,
 * streams, null): each writes itself through a {@link PdfWriter} in {@link #accept}.
 */
public abstract class PdfObject {
    /**
     * Set when the object is written in place (inline) wherever it is reached, instead of as an
     * indirect object and a reference to it.
     */
    public boolean indirect;

    /** Writes this object at the writer's position. */
    public abstract Object accept(PdfWriter writer) throws IOException;

    /** The same as {@link #accept}. */
    public Object writeTo(PdfWriter writer) throws IOException {
        return accept(writer);
    }

    /** The same as {@link #accept}. */
    public Object write(PdfWriter writer) throws IOException {
        return accept(writer);
    }
}
