package libs;

/**
 * Small checks on values.
 */
public final class JavaUtils {

    private JavaUtils() {
    }

    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
