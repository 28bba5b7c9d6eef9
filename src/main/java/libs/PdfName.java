package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A PDF name such as /Type. Names are interned: {@link #of} gives the same object for the same
 * text, so names compare by identity as well as by value.
 */
public final class PdfName extends PdfObject implements Comparable<PdfName> {
    private static final ConcurrentHashMap<String, PdfName> NAMES = new ConcurrentHashMap<>();

    public static final PdfName ANNOTS = of("Annots");
    public static final PdfName BASE_FONT = of("BaseFont");
    public static final PdfName BitsPerComponent = of("BitsPerComponent");
    public static final PdfName CID_SYSTEM_INFO = of("CIDSystemInfo");
    public static final PdfName CID_TO_GID_MAP = of("CIDToGIDMap");
    public static final PdfName CONTENTS = of("Contents");
    public static final PdfName Colors = of("Colors");
    public static final PdfName Columns = of("Columns");
    public static final PdfName CryptFilters = of("CF");
    /** The type of a font descriptor dictionary. */
    public static final PdfName DEFAULT_TYPE = of("FontDescriptor");
    public static final PdfName DEFAULT_VERTICAL_METRICS = of("DW2");
    public static final PdfName ENCRYPT = of("Encrypt");
    /** The document checksum, dropped from a trailer that is written anew. */
    public static final PdfName ENCRYPT_ENTRY = of("DocChecksum");
    public static final PdfName FLAGS = of("Flags");
    public static final PdfName FONT_DESCRIPTOR = of("FontDescriptor");
    public static final PdfName FONT_FAMILY = of("FontFamily");
    public static final PdfName FONT_FILE_FIRST = of("FontFile");
    public static final PdfName FONT_FILE_SECOND = of("FontFile2");
    public static final PdfName FONT_FILE_THIRD = of("FontFile3");
    public static final PdfName FONT_WEIGHT = of("FontWeight");
    public static final PdfName Filter = of("Filter");
    /** The stream filters (PDF 32000-1, 7.4) and the short names inline images use (8.9.7). */
    public static final PdfName ASCII_HEX_DECODE = of("ASCIIHexDecode");
    public static final PdfName ASCII_HEX_DECODE_ABBREVIATION = of("AHx");
    public static final PdfName ASCII85_DECODE = of("ASCII85Decode");
    public static final PdfName ASCII85_DECODE_ABBREVIATION = of("A85");
    public static final PdfName CCITTFAX_DECODE = of("CCITTFaxDecode");
    public static final PdfName CCITTFAX_DECODE_ABBREVIATION = of("CCF");
    public static final PdfName CRYPT = of("Crypt");
    public static final PdfName DCT_DECODE = of("DCTDecode");
    public static final PdfName DCT_DECODE_ABBREVIATION = of("DCT");
    public static final PdfName FLATE_DECODE = of("FlateDecode");
    public static final PdfName FLATE_DECODE_ABBREVIATION = of("Fl");
    public static final PdfName LZW_DECODE = of("LZWDecode");
    public static final PdfName LZW_DECODE_ABBREVIATION = of("LZW");
    public static final PdfName RUN_LENGTH_DECODE = of("RunLengthDecode");
    public static final PdfName RUN_LENGTH_DECODE_ABBREVIATION = of("RL");
    public static final PdfName ID = of("ID");
    public static final PdfName INFO = of("Info");
    public static final PdfName J = of("J");
    public static final PdfName KIDS = of("Kids");
    public static final PdfName NAME_KEY = of("FontName");
    public static final PdfName One = of("One");
    public static final PdfName PAGE = of("Page");
    public static final PdfName PAGES = of("Pages");
    public static final PdfName PAGE_START = of("St");
    public static final PdfName PARENT = of("Parent");
    /** The abbreviation of {@link #PARENT} some dictionaries use. */
    public static final PdfName PARENT_SHORT = of("P");
    public static final PdfName PREV = of("Prev");
    public static final PdfName Predictor = of("Predictor");
    public static final PdfName REGISTRY = of("Registry");
    public static final PdfName SIZE = of("Size");
    public static final PdfName SUMMARY = of("Subject");
    public static final PdfName TITLE = of("Title");
    public static final PdfName TYPE = of("Type");
    public static final PdfName VERTICAL_WIDTHS = of("W2");
    public static final PdfName WIDTHS = of("W");
    /** The style dictionary of a font descriptor. */
    public static final PdfName XREF = of("Style");
    /** The Panose classification in a font descriptor's style dictionary. */
    public static final PdfName XREF_BYTES = of("Panose");
    public static final PdfName XREF_STM = of("XRefStm");

    /** The name's text, without the slash. */
    public final String value;

    private PdfName(String value) {
        this.value = value;
    }

    /** The name with this text. */
    public static PdfName of(String value) {
        return NAMES.computeIfAbsent(value, PdfName::new);
    }

    /**
     * Writes "/" and the name, each byte outside the regular characters written as #xx
     * (PDF 32000-1, 7.3.5).
     */
    public void writeTo(OutputStream out) throws IOException {
        out.write('/');
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            boolean regular = c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                    || c == '+' || c == '-' || c == '_' || c == '@' || c == '*' || c == '$' || c == ';' || c == '.';
            if (regular) {
                out.write(c);
            } else {
                out.write('#');
                out.write(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
                out.write(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
    }

    @Override
    public Object accept(PdfWriter writer) throws IOException {
        writeTo(writer.writer);
        return null;
    }

    @Override
    public int compareTo(PdfName other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfName && ((PdfName) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "COSName{" + value + "}";
    }
}
