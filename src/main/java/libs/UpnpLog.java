package libs;

/**
 * The UPnP code's logger; it writes to AppLog.
 */
public final class UpnpLog {
    public static final UpnpLog instance = new UpnpLog();

    /** Logs the exception with its stack trace. */
    public static void logException(Throwable error) {
        AppLog.errorThrowableDefault(error);
    }
}
