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
}
