package libs;

/**
 * The log of the cast message codec.
 */
public final class CastMessageLog {
    public static final String TAG = "CastMessages";

    private CastMessageLog() {
    }

    public static void warn(String message) {
        AppLog.warnTagged(TAG, message);
    }

    public static void error(String message) {
        AppLog.errorTagged(TAG, message);
    }
}
