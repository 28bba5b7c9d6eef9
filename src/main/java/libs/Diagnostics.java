package libs;

/**
 * Reports a state the code does not expect.
 */
public final class Diagnostics {

    private Diagnostics() {
    }

    /**
     * Throws an IllegalArgumentException whose message is {@code message} followed by the
     * name of {@code type}.
     */
    public static void illegalArgument(Class<?> type, java.lang.String message) {
        throw new IllegalArgumentException(message + type.getName());
    }
}
