package libs;

/** Small helpers that build a string from a few pieces. */
public final class StringConcat {

    private StringConcat() {
    }

    /** The prefix followed by the value's text, e.g. ("BROWSE_THREAD_", 3) gives "BROWSE_THREAD_3". */
    public static String withPrefix(Object value, String prefix) {
        return prefix + value;
    }

    /** The prefix followed by the number. */
    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }

    /** The three pieces joined in order. */
    public static String concat(String first, Object middle, String last) {
        return join(first, middle, last);
    }

    /** The two pieces joined in order. */
    public static String concatTwo(String first, Object second) {
        return first + second;
    }

    /** The three pieces joined in order, e.g. (path, "/", name) gives "path/name". */
    public static String join(Object first, Object middle, Object last) {
        return new StringBuilder().append(first).append(middle).append(last).toString();
    }

    /** Appends the number and the suffix to the builder and returns the whole text. */
    public static String append(StringBuilder builder, long value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
