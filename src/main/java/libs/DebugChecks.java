package libs;

/** Reports states that should never occur, with the stack that led to them. */
public final class DebugChecks {

    private DebugChecks() {
    }

    /** Logs message as an error together with the caller's stack trace. */
    public static void logError(String message) {
        AppLog.errorWithThrowable("DebugChecks", message, new IllegalStateException(message));
    }
}
