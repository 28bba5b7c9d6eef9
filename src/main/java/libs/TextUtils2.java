package libs;

/**
 * Finishes text built on a {@link StringBuilder}.
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * Appends {@code value} and then {@code tail}, and returns the text built.
     */
    public static java.lang.String appendAll(StringBuilder builder, Object value, java.lang.String tail) {
        return builder.append(value).append(tail).toString();
    }

    /**
     * Same as {@link #appendAll}.
     */
    public static java.lang.String appendTwo(StringBuilder builder, Object value, java.lang.String tail) {
        return appendAll(builder, value, tail);
    }
}
