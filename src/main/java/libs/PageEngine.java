package libs;

/**
 * Something of a PDF document (page, font descriptor, page label, ...) backed by a PDF object.
 */
public interface PageEngine {
    /** The PDF object behind it. */
    PdfObject getPdfObject();
}
