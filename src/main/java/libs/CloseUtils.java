package libs;

/** Closing that never fails the caller. */
public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes closeable when it is not null; a failure to close is logged and dropped. */
    public static void closeQuietly(Object closeable) {
        if (closeable instanceof AutoCloseable) {
            try {
                ((AutoCloseable) closeable).close();
            } catch (Throwable e) {
                AppLog.debugTagged("CloseUtils", String.valueOf(e));
            }
        }
    }
}
