package libs;

/**
 * Joins message parts into one string.
 */
public final class Concat {

    private Concat() {
    }

    /** The two parts one after the other. */
    public static java.lang.String join(java.lang.String first, java.lang.Object second) {
        return first + second;
    }

    /** The three parts one after the other. */
    public static java.lang.String join(java.lang.Object first, java.lang.Object second, java.lang.Object third) {
        return "" + first + second + third;
    }

    /** The four parts one after the other. */
    public static java.lang.String joinFour(java.lang.Object first, java.lang.Object second,
            java.lang.Object third, java.lang.Object fourth) {
        return "" + first + second + third + fourth;
    }

    /** The text, a number, more text and a second number. */
    public static java.lang.String joinInts(java.lang.String first, long a, java.lang.String second, long b) {
        return first + a + second + b;
    }

    /** The number between the two texts. */
    public static java.lang.String wrapInt(java.lang.String prefix, long value, java.lang.String suffix) {
        return prefix + value + suffix;
    }

    /** A builder that holds the text, the value and the second text, to append more to. */
    public static StringBuilder builder(java.lang.String prefix, java.lang.Object value, java.lang.String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** Appends the value and the suffix to the builder and gives its text. */
    public static java.lang.String finish(StringBuilder builder, java.lang.Object value, java.lang.String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Same as {@link #finish(StringBuilder, java.lang.Object, java.lang.String)}. */
    public static java.lang.String appendAll(StringBuilder builder, java.lang.Object value, java.lang.String suffix) {
        return finish(builder, value, suffix);
    }
}
