package libs;

/**
 * Text helpers for values read from archives.
 */
public final class TextUtils {

    /** The text, or {@code fallback} when the text is null or empty. */
    public static String textOrDefault(CharSequence text, String fallback) {
        return text == null || text.length() == 0 ? fallback : text.toString();
    }
}
