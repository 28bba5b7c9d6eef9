package libs;

/**
 * Builds messages.
 */
public final class Msgs {
    private Msgs() {
    }

    /** The text followed by the number. */
    public static String withNumber(long number, String text) {
        return text + number;
    }
}
