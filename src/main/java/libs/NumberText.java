package libs;

/** Numbers written after a text. */
public final class NumberText {
    private NumberText() {
    }

    /** Appends prefix then number to builder and returns the builder's whole text. */
    public static String appendNumber(long number, String prefix, StringBuilder builder) {
        builder.append(prefix);
        builder.append(number);
        return builder.toString();
    }

    /** The prefix followed by the number, e.g. 3 and "h" give "h3". */
    public static String withPrefix(long number, String prefix) {
        return prefix + number;
    }
}
