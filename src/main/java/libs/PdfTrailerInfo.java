package libs;

import java.io.IOException;

/**
 * The trailer of a PDF file: its dictionary (Size, Root, Info, ID, ...) and whether it is
 * written whole, cross-reference stream entries included.
 */
public final class PdfTrailerInfo {
    public final PdfDictionary dictionary;
    /** Whether the trailer keeps its XRefStm entry. */
    public boolean fullTrailer;

    public PdfTrailerInfo(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /** Writes the trailer through the writer. */
    public void writeTo(PdfWriter writer) throws IOException {
        writer.writeTrailer(this);
    }
}
