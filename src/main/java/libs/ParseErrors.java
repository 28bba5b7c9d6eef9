package libs;

/**
 * Reports input that does not parse: throws an {@link IllegalArgumentException} with the message
 * and the cause.
 */
public final class ParseErrors {

    private ParseErrors() {
    }

    public static void throwMalformed(java.lang.String message, Throwable cause) {
        throw new IllegalArgumentException("malformed data: " + message, cause);
    }
}
