package libs;

/**
 * Joins strings.
 */
public final class StringJoin {
    /**
     * The parts one after another.
     */
    public static String concat(String... parts) {
        return StringHelper.concat(parts);
    }

    /** Joins three strings. */
    public static String concatThree(String a, String b, String c) {
        return StringHelper.concatThree(a, b, c);
    }
}
