package libs;

/**
 * Error messages and the exceptions some callers raise through one call.
 */
public final class ErrorHelper {

    private ErrorHelper() {
    }

    /** The throwable's message, or its class name when it has none. */
    public static java.lang.String getMessage(Throwable error) {
        return StringUtils2.getErrorMessage(error);
    }

    /** Raises an unchecked exception with the message. */
    public static void runtimeError(java.lang.String message) {
        throw new RuntimeException(message);
    }

    /** Raises IllegalArgumentException with the three parts as its message. */
    public static void throwIllegalArgumentWithDetail(java.lang.String prefix, java.lang.Object detail, java.lang.String suffix) {
        throw new IllegalArgumentException(prefix + detail + suffix);
    }

    /** Logs that a platform member the caller looked for is missing. */
    public static void reportMissing() {
        AppLog.errorTagged("MiX", "Missing platform method!");
    }

    /** Logs an error that the caller recovers from. */
    public static void reportError(java.lang.String message) {
        AppLog.errorTagged("MiX", message);
    }
}
