package libs;

/**
 * Stops the signing work with an {@link IllegalArgumentException} that describes the problem.
 */
public final class Problems {

    private Problems() {
    }

    /** Throws with the message. */
    public static void report(java.lang.String message) {
        throw new IllegalArgumentException(message);
    }

    /** Throws with the text followed by the value. */
    public static void reportValue(java.lang.Object value, java.lang.String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    /** Throws with the value between the two texts. */
    public static void reportAround(java.lang.String prefix, java.lang.Object value, java.lang.String suffix) {
        throw new IllegalArgumentException(prefix + value + suffix);
    }
}
