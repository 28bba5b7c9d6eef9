package libs;

/**
 * Joins short texts.
 */
public final class TextJoiner {
    private TextJoiner() {
    }

    /** a, b and c one after the other. */
    public static String join(String a, String b, String c) {
        return new StringBuilder(a.length() + b.length() + c.length()).append(a).append(b).append(c).toString();
    }
}
