package libs;

/**
 * Raises the errors of reading ZIP headers.
 */
public final class ZipErrors {
    private ZipErrors() {
    }

    /** Throws a {@link ZipFormatException} with the message. */
    public static void fail(String message) {
        throw new ZipFormatException(message);
    }
}
