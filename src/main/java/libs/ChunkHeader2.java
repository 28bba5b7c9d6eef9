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

    /** A new list of the items the predicate accepts, in their order. */
    public static List filter(Iterable items, Object predicate) {
        ArrayList result = new ArrayList();
        for (Object item : items) {
            if (TransformIterable.test(predicate, item)) {
                result.add(item);
            }
        }
        return result;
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
}
