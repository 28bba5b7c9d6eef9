package libs;

/**
 * Small helpers that build text on a {@link StringBuilder}.
 */
public final class StringBuilderUtil {

    private StringBuilderUtil() {
    }

    /**
     * Appends {@code value} and then {@code tail}, and returns the text built.
     */
    public static java.lang.String appendTail(StringBuilder builder, long value, java.lang.String tail) {
        return builder.append(value).append(tail).toString();
    }

    /**
     * A new builder holding {@code text}.
     */
    public static StringBuilder of(java.lang.String text) {
        return new StringBuilder(text);
    }
}
