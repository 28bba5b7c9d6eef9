package libs;

/**
 * String helpers.
 */
public final class StringUtils3 {

    private StringUtils3() {
    }

    /** The two strings one after the other. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
