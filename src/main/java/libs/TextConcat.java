package libs;

/**
 * Builds short texts by joining pieces.
 */
public final class TextConcat {
    private TextConcat() {
    }

    /** What builder holds, then a and b. */
    public static String append(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    /** a, the number, then b. */
    public static String concatWithInt(String a, int number, String b) {
        return a + number + b;
    }

    /** a then b. */
    public static String concatTwo(String a, String b) {
        return a.concat(b);
    }
}
