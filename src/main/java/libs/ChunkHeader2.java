package libs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the binary readers and the document converter: chunk header fields,
 * the weight of key candidates, manifest flag names, distinguished-name values and small list
 * operations.
 */
public final class ChunkHeader2 {
    /** Starting capacity of the priority queues of file operations (that of a default queue). */
    public static final int INITIAL_CAPACITY = 11;

    /** How many rendered page tiles the PDF viewer keeps; set from the screen size. */
    public static int cacheSize = 80;

    private ChunkHeader2() {
    }

    // ---------------------------------------------------------------- key candidates

    /**
     * The weight of the non-adjacent form of {@code k}: the number of non-zero digits, that is the
     * bits set in {@code (3k) xor k} (without its lowest bit). Key generators draw again when a
     * candidate's weight is too low.
     */
    public static int nafWeight(BigInteger k) {
        if (k.signum() == 0) {
            return 0;
        }
        BigInteger threeK = k.shiftLeft(1).add(k);
        BigInteger diff = threeK.xor(k);
        return diff.bitCount();
    }

    /** Same as {@link #nafWeight(BigInteger)}. */
    public static int countBits(BigInteger k) {
        return nafWeight(k);
    }

    // ---------------------------------------------------------------- chunk headers

    /** Writes {@code value} as four little-endian bytes after the marker byte of {@code header}. */
    public static void writeSize(int value, byte[] header) {
        header[1] = (byte) value;
        header[2] = (byte) (value >>> 8);
        header[3] = (byte) (value >>> 16);
        header[4] = (byte) (value >>> 24);
    }

    /** Same as {@link #writeSize(int, byte[])}: the chunk count of a digest buffer. */
    public static void writeCount(int count, byte[] buffer) {
        writeSize(count, buffer);
    }

    // ---------------------------------------------------------------- manifest flags

    /**
     * Names the parts of an {@code android:windowSoftInputMode} value: its state (low four bits)
     * and its adjust mode (next four bits), joined with "|".
     */
    public static String describeSoftInputMode(int mode) {
        List<String> names = new ArrayList<>();
        switch (mode & 0x0f) {
            case 1:
                names.add("stateUnchanged");
                break;
            case 2:
                names.add("stateHidden");
                break;
            case 3:
                names.add("stateAlwaysHidden");
                break;
            case 4:
                names.add("stateVisible");
                break;
            case 5:
                names.add("stateAlwaysVisible");
                break;
            default:
                names.add("stateUnspecified");
                break;
        }
        switch (mode & 0xf0) {
            case 0x10:
                names.add("adjustResize");
                break;
            case 0x20:
                names.add("adjustPan");
                break;
            case 0x30:
                names.add("adjustNothing");
                break;
            default:
                names.add("adjustUnspecified");
                break;
        }
        return String.join("|", names);
    }

    /** Same as {@link #describeSoftInputMode(int)}. */
    public static String softInputModeName(int mode) {
        return describeSoftInputMode(mode);
    }

    /** Drops the "|" that ends a list of flag names built one "name|" at a time. */
    public static String formatFlags(String flags) {
        return flags.endsWith("|") ? flags.substring(0, flags.length() - 1) : flags;
    }

    // ---------------------------------------------------------------- distinguished names

    /**
     * The text of an attribute value as a distinguished name writes it: characters with a meaning
     * in names are escaped with a backslash, as are a leading '#' or space and a trailing space.
     */
    public static String valueToString(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case ',':
                case '"':
                case '\\':
                case '+':
                case '=':
                case '<':
                case '>':
                case ';':
                    sb.append('\\');
                    break;
                default:
                    if ((c == '#' || c == ' ') && i == 0 || c == ' ' && i == text.length() - 1) {
                        sb.append('\\');
                    }
                    break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The form two equal attribute values share: lower case, no leading or trailing blanks, and
     * runs of blanks inside cut to one space. A hex-encoded value ("#...") is kept as it is.
     */
    public static String canonicalize(String value) {
        String text = value.toLowerCase(Locale.ROOT).trim();
        if (text.startsWith("#")) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean blank = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                if (!blank) {
                    sb.append(' ');
                }
                blank = true;
            } else {
                sb.append(c);
                blank = false;
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- values and lists

    /** The value as a present {@link DocxValue}. */
    public static DocxValue from(Object value) {
        return new DocxValue(value);
    }

    /** Whether the pattern occurs anywhere in the text. */
    public static boolean matchesPattern(CharSequence text, Pattern pattern) {
        return pattern.matcher(text).find();
    }

    /** A new list of each item mapped through the function (a ValueMapper or a Function). */
    public static List map(Iterable items, Object function) {
        ArrayList result = items instanceof Collection ? new ArrayList(((Collection) items).size()) : new ArrayList();
        for (Object item : items) {
            result.add(TransformIterable.call(function, item));
        }
        return result;
    }

    /**
     * Same as {@link #transformAll}: its caller gathers, from read results, the list each one
     * holds (such as every result's elements) into one list.
     */
    public static List filter(Iterable items, Object function) {
        return transformAll(items, function);
    }

    /** A new list of the items of every list the function returns for each item, in order. */
    public static List transformAll(Iterable items, Object function) {
        ArrayList result = new ArrayList();
        for (Object item : items) {
            result.addAll((Collection) TransformIterable.call(function, item));
        }
        return result;
    }

    /** A new list holding the items of the first list followed by those of the second. */
    public static List concat(List first, List second) {
        ArrayList result = new ArrayList(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    /**
     * The cues of an EBU STL file (EBU Tech 3264): a 1024-byte general block, whose disk format
     * code gives the frame rate (STL25.01 or STL30.01), then 128-byte text blocks, each with the
     * subtitle number, an extension-block number (0xFF on the last block of a subtitle, 0xFE for
     * user data), the time codes in and out as hours, minutes, seconds and frames, a comment flag
     * and 112 bytes of text. Text with 0x8A breaks lines, 0x8F pads, other control codes set
     * colours and styles; the rest is ISO 6937, its 0xC1-0xCF bytes being accents on the next
     * letter. Null when the thread is interrupted.
     */
    public static SubtitleData parseStl(java.io.InputStream in) throws java.io.IOException {
        byte[] gsi = new byte[1024];
        if (readBlock(in, gsi) < gsi.length) {
            throw new java.io.IOException("EBU STL: general subtitle information block is short");
        }
        String format = new String(gsi, 3, 8, java.nio.charset.StandardCharsets.US_ASCII);
        int fps = format.startsWith("STL30") ? 30 : 25;
        SubtitleData data = new SubtitleData();
        byte[] tti = new byte[128];
        StringBuilder text = new StringBuilder();
        int number = -1;
        long start = 0;
        long end = 0;
        while (readBlock(in, tti) == tti.length) {
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
            int extension = tti[3] & 0xff;
            if (extension == 0xfe || tti[15] != 0) {
                // user data and comments are not shown
                continue;
            }
            int subtitle = (tti[1] & 0xff) | (tti[2] & 0xff) << 8;
            if (subtitle != number) {
                text.setLength(0);
                number = subtitle;
                start = stlTime(tti, 5, fps);
                end = stlTime(tti, 9, fps);
            }
            stlText(tti, 16, 112, text);
            if (extension == 0xff) {
                String cue = text.toString().trim();
                if (cue.length() > 0 && end > start) {
                    data.add(start, end, cue);
                }
                text.setLength(0);
                number = -1;
            }
        }
        return data;
    }

    /** Reads until the block is full or the stream ends; the number of bytes read. */
    private static int readBlock(java.io.InputStream in, byte[] block) throws java.io.IOException {
        int total = 0;
        while (total < block.length) {
            int read = in.read(block, total, block.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    /** An STL time code (hours, minutes, seconds, frames) in milliseconds. */
    private static long stlTime(byte[] block, int offset, int fps) {
        long seconds = (block[offset] & 0xff) * 3600L + (block[offset + 1] & 0xff) * 60L + (block[offset + 2] & 0xff);
        return seconds * 1000L + (block[offset + 3] & 0xff) * 1000L / fps;
    }

    /** The ISO 6937 letters of the upper half that need no accent, indexed from 0xA0. */
    private static final String STL_UPPER = "\u00a0\u00a1\u00a2\u00a3\u0000\u00a5\u0000\u00a7\u00a4\u2018\u201c\u00ab\u2190\u2191\u2192\u2193"
            + "\u00b0\u00b1\u00b2\u00b3\u00d7\u00b5\u00b6\u00b7\u00f7\u2019\u201d\u00bb\u00bc\u00bd\u00be\u00bf"
            + "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000"
            + "\u2015\u00b9\u00ae\u00a9\u2122\u266a\u00ac\u00a6\u0000\u0000\u0000\u0000\u215b\u215c\u215d\u215e"
            + "\u2126\u00c6\u0110\u00aa\u0126\u0000\u0132\u013f\u0141\u00d8\u0152\u00ba\u00de\u0166\u014a\u0149"
            + "\u0138\u00e6\u0111\u00f0\u0127\u0131\u0133\u0140\u0142\u00f8\u0153\u00df\u00fe\u0167\u014b\u00ad";

    /** The combining accents that the bytes 0xC1-0xCF put on the letter after them. */
    private static final String STL_ACCENTS = "\u0300\u0301\u0302\u0303\u0304\u0306\u0307\u0308\u0000\u030a\u0327\u0000\u030b\u0328\u030c";

    /** Appends the text field of a text block, with line breaks where it has 0x8A. */
    private static void stlText(byte[] block, int offset, int length, StringBuilder out) {
        char accent = 0;
        for (int i = offset; i < offset + length; i++) {
            int b = block[i] & 0xff;
            if (b == 0x8a) {
                if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                    out.append('\n');
                }
                accent = 0;
            } else if (b == 0x8f) {
                // unused space after the text
                break;
            } else if (b >= 0xc1 && b <= 0xcf) {
                accent = STL_ACCENTS.charAt(b - 0xc1);
            } else if (b >= 0x20 && b < 0x7f || b >= 0xa0) {
                char c = b < 0x7f ? (char) b : STL_UPPER.charAt(b - 0xa0);
                if (c == 0) {
                    continue;
                }
                if (accent != 0) {
                    out.append(java.text.Normalizer.normalize(new String(new char[]{c, accent}), java.text.Normalizer.Form.NFC));
                    accent = 0;
                } else {
                    out.append(c);
                }
            } else if (b < 0x20 && out.length() > 0 && out.charAt(out.length() - 1) != ' ' && out.charAt(out.length() - 1) != '\n') {
                // colour and style codes take the place of a space
                out.append(' ');
            }
        }
    }
}
