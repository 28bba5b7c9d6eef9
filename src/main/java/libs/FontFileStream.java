package libs;

/**
 * An embedded font file of a font descriptor (FontFile, FontFile2 or FontFile3) and the kind the
 * caller gave it.
 */
public final class FontFileStream {
    public final PdfStream stream;
    public final byte kind;

    public FontFileStream(PdfStream stream, byte kind) {
        this.stream = stream;
        this.kind = kind;
    }
}
