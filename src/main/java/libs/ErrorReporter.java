package libs;

/**
 * Receives the failures of a module that cannot throw them to its caller (biometric modules,
 * parsers, maps that refuse null). The static methods log a failure that has no reporter.
 */
public interface ErrorReporter {

    /** Reports a failure with its cause; by default to the app log. */
    default void report(String message, Throwable error) {
        AppLog.errorWithThrowable("ErrorReporter", message, error);
    }

    /** Reports a failure with an exception as cause. */
    default void report(String message, Exception error) {
        report(message, (Throwable) error);
    }

    /** Logs a failure that has no reporter and no cause. */
    static void reportError(String message) {
        AppLog.errorTagged("ErrorReporter", message);
    }

    static void report(String message) {
        reportError(message);
    }
}
