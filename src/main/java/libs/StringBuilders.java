package libs;

/**
 * Builds strings from pieces.
 */
public abstract class StringBuilders {

    /** Appends both pieces to the builder and returns what it then holds. */
    public static String appendAll(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** A new builder holding the two pieces, for more to be appended. */
    public static StringBuilder join(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /** A new builder holding the five pieces in order, for more to be appended. */
    public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }
}
