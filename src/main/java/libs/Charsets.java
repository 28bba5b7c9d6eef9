package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets the code names, each held once; the other names of a charset refer to the same
 * instance.
 */
public abstract class Charsets {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    public static final Charset ISO_8859_1 = StandardCharsets.ISO_8859_1;

    public static final Charset US_ASCII = StandardCharsets.US_ASCII;

    public static final Charset UTF_16LE = StandardCharsets.UTF_16LE;

    public static final Charset UTF_16BE = StandardCharsets.UTF_16BE;

    /** UTF-16 that reads a byte-order mark, big-endian without one. */
    public static final Charset utf16Charset = StandardCharsets.UTF_16;

    // Other names of UTF-8: text, keys, labels, JSON and files written by the app.
    public static final Charset UTF8 = UTF_8;
    public static final Charset utf8 = UTF_8;
    public static final Charset DEFAULT = UTF_8;
    public static final Charset DEFAULT_CHARSET = UTF_8;
    public static final Charset standard = UTF_8;
    public static final Charset TEXT = UTF_8;
    public static final Charset FILE = UTF_8;
    public static final Charset alternate = UTF_8;
    public static final Charset keyCharset = UTF_8;
    public static final Charset labelCharset = UTF_8;
    public static final Charset outputCharset = UTF_8;
    public static final Charset shellCharset = UTF_8;
    public static final Charset pdfText = UTF_8;
    public static final Charset primary = UTF_8;
    public static final Charset primaryCharset = UTF_8;

    /**
     * Other names of ISO-8859-1: one char per byte, as PDF syntax and HTTP headers are written,
     * and the charset that UTF-8 bytes were wrongly read in before they are read again as
     * primaryCharset.
     */
    public static final Charset LATIN1 = ISO_8859_1;
    public static final Charset PDF = ISO_8859_1;
    public static final Charset defaultCharset = ISO_8859_1;
    public static final Charset fallback = ISO_8859_1;

    // Other names of US-ASCII.
    public static final Charset ASCII = US_ASCII;

    /** Other name of UTF-16LE. */
    public static final Charset UTF16_LE = UTF_16LE;

    // The rest of the standard set, in the JDK's order after primary.
    public static final Charset secondary = US_ASCII;
    public static final Charset tertiary = UTF_16BE;
    public static final Charset quaternary = UTF_16LE;
}
