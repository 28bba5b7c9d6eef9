package libs;

/** Joins text parts. */
public final class TextParts {
    private TextParts() {
    }

    /** The five parts joined in order. */
    public static String concat(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }
}
