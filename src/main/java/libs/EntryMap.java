package libs;

/**
 * A dictionary of a PDF document being written, such as a page's: a {@link PdfDictionary} that
 * also takes names and document items as values.
 */
public class EntryMap extends PdfDictionary implements EntryValue {

    /** Puts the name under the key. */
    public void putName(PdfName key, PdfName value) {
        put(key, value);
    }

    /** Puts the PDF object behind the item under the key; a null item removes the entry. */
    public void putValue(PdfName key, PageEngine value) {
        put(key, value != null ? value.getPdfObject() : null);
    }
}
