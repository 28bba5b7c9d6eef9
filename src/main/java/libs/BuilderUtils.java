package libs;

/** StringBuilder helpers that start a builder with a few parts. */
public final class BuilderUtils {

    private BuilderUtils() {
    }

    /** A builder holding the five strings in order. */
    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        return StringUtil.newBuilderFive(a, b, c, d, e);
    }

    /** value and suffix appended to builder; the builder's text. */
    public static String appendLong(StringBuilder builder, long value, String suffix) {
        return BuilderUtil.appendLong(builder, value, suffix);
    }

    /** A builder holding a then b. */
    public static StringBuilder builderOfPair(String a, String b) {
        return StringHelper.builderOfPair(a, b);
    }

    public static StringBuilder concat(String a, String b) {
        return builderOfPair(a, b);
    }

    /** A builder holding prefix, value and suffix. */
    public static StringBuilder builderWithInt(String prefix, int value, String suffix) {
        return StringHelper.builderWithInt(prefix, value, suffix);
    }
}
