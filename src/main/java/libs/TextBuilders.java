package libs;

/** StringBuilders started from several parts, for messages built in one expression. */
public final class TextBuilders {

    private TextBuilders() {
    }

    /** A builder holding a then b. */
    public static StringBuilder concat2(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /** A builder holding a, b, c, d and e in that order. */
    public static StringBuilder concat5(String a, String b, String c, String d, String e) {
        return concat2(a, b).append(c).append(d).append(e);
    }
}
