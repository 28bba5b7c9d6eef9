package libs;

/** Short helpers that join strings through a StringBuilder. */
public final class BuilderHelper {
    private BuilderHelper() {
    }

    /** A new builder holding first followed by second, for more appends. */
    public static StringBuilder builderOf(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }

    /** Appends the three parts to builder and returns its whole text. */
    public static String appendAndBuild(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    /** The three parts joined. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
