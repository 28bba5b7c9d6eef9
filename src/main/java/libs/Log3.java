package libs;

/**
 * The UPnP code's logger; it writes to AppLog.
 */
public final class Log3 {
    public static final Log3 instance = new Log3();

    /** Logs the exception with its stack trace. */
    public static void logException(Throwable error) {
        AppLog.errorThrowableDefault(error);
    }
}
