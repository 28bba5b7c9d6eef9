package libs;

/**
 * One PDF stream filter of {@link FilterRegistry}, by kind: 0 ASCIIHexDecode, 1 ASCII85Decode,
 * 2 CCITTFaxDecode, 3 Crypt, 4 DCTDecode, 5 FlateDecode, 6 LZWDecode, 7 RunLengthDecode.
 */
public final class FilterCodec {
    /** Which filter this is. */
    public final byte kind;

    public FilterCodec(byte kind) {
        this.kind = kind;
    }

    /**
     * Encodes all of {@code in} into {@code out} with this filter, its parameters in
     * {@code params}; see {@link PdfFilterEncoder#encode}. out stays open.
     */
    public void writeTo(java.io.InputStream in, java.io.OutputStream out, WriteParams params) throws java.io.IOException {
        PdfFilterEncoder.encode(this.kind, in, out, params);
    }
}
