package libs;

/** Debug messages of the cloud clients, written to the app log. */
public final class DebugLog {

    private DebugLog() {
    }

    /** Logs message as a warning together with the caller's stack. */
    public static void warn(String message) {
        AppLog.errorWithThrowable("DEBUG", message, new IllegalStateException(message));
    }

    /** Logs message at debug level. */
    public static void log(String message) {
        AppLog.debugTagged("DEBUG", message);
    }
}
