package libs;

/** Builds messages around a number. */
public final class MessageUtil {
    private MessageUtil() {
    }

    /** before, the number, then after, e.g. "found " 3 " files". */
    public static String concatWithInt(String before, long number, String after) {
        return before + number + after;
    }
}
