package libs;

/**
 * Small helpers the tagger add-on calls: an emptiness test for text and the message of an
 * error.
 */
public final class Utils {

    private Utils() {
    }

    /** Whether s is null or has no characters. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The error's own message, or its class name when it has none. */
    public static java.lang.String getMessage(Throwable e) {
        java.lang.String message = e.getMessage();
        return message != null ? message : e.getClass().getName();
    }
}
