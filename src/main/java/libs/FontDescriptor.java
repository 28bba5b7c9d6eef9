package libs;

/**
 * A PDF font descriptor: the metrics and style of a font and its embedded font files.
 */
public final class FontDescriptor implements PageEngine {
    public final PdfDictionary dictionary;

    public FontDescriptor(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public PdfObject getPdfObject() {
        return dictionary;
    }

    /** The /FontName, or null. */
    public String getFontName() {
        return dictionary.getString(PdfName.NAME_KEY);
    }

    /** The Panose string of the /Style dictionary, or null when there is none. */
    public StyleData getStyle() {
        PdfDictionary style = dictionary.getDictionary(PdfName.XREF);
        if (style == null) {
            return null;
        }
        PdfObject panose = style.get(PdfName.XREF_BYTES);
        if (panose instanceof PdfString && ((PdfString) panose).bytes.length >= 12) {
            return new StyleData(((PdfString) panose).bytes);
        }
        return null;
    }
}
