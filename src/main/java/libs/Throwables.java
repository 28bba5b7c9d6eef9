package libs;

/**
 * Throws the errors of archive and data handling; the other names hand on to
 * {@link FailureUtils}.
 */
public final class Throwables {
    private Throwables() {
    }

    /** Throws a {@link ZipFormatException} with the message. */
    public static void raise(String message) {
        throw new ZipFormatException(message);
    }

    /** The same as {@link FailureUtils#throwFailure(String)}. */
    public static void throwFailure(String message) {
        FailureUtils.throwFailure(message);
    }

    /** The same as {@link FailureUtils#throwWithMessage(Object, String)}. */
    public static void throwWithMessage(Object value, String message) {
        FailureUtils.throwWithMessage(value, message);
    }

    /** The same as {@link FailureUtils#throwUnchecked(Object)}. */
    public static void throwUnchecked(Object value) {
        FailureUtils.throwUnchecked(value);
    }

    /** Logs the message as an error and goes on. */
    public static void logError(String message) {
        AppLog.error("Throwables", message);
    }
}
