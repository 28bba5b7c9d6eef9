package libs;

/**
 * The names of the PDF stream filters by the kind of {@link FilterCodec} that undoes each: the full
 * name and the short one inline images use. Kind 3, Crypt, has no short name.
 */
public final class FilterName {
    public static final PdfName KIND0_NAME = PdfName.ASCII_HEX_DECODE;
    public static final PdfName KIND0_ALIAS = PdfName.ASCII_HEX_DECODE_ABBREVIATION;
    public static final PdfName KIND1_NAME = PdfName.ASCII85_DECODE;
    public static final PdfName KIND1_ALIAS = PdfName.ASCII85_DECODE_ABBREVIATION;
    public static final PdfName KIND2_NAME = PdfName.CCITTFAX_DECODE;
    public static final PdfName KIND2_ALIAS = PdfName.CCITTFAX_DECODE_ABBREVIATION;
    public static final PdfName KIND3_NAME = PdfName.CRYPT;
    public static final PdfName KIND4_NAME = PdfName.DCT_DECODE;
    public static final PdfName KIND4_ALIAS = PdfName.DCT_DECODE_ABBREVIATION;
    public static final PdfName KIND5_NAME = PdfName.FLATE_DECODE;
    public static final PdfName KIND5_ALIAS = PdfName.FLATE_DECODE_ABBREVIATION;
    public static final PdfName KIND6_NAME = PdfName.LZW_DECODE;
    public static final PdfName KIND6_ALIAS = PdfName.LZW_DECODE_ABBREVIATION;
    public static final PdfName KIND7_NAME = PdfName.RUN_LENGTH_DECODE;
    public static final PdfName KIND7_ALIAS = PdfName.RUN_LENGTH_DECODE_ABBREVIATION;

    private FilterName() {
    }
}
