package libs;

import android.util.Log;

/**
 * Reports problems met while reading resources and media structures.
 */
public final class EbmlLogger {

    private static final java.lang.String TAG = "EbmlLogger";

    private EbmlLogger() {
    }

    /** Logs a problem that does not stop the work, with the stack that led to it. */
    public static void logRuntime(java.lang.String message) {
        Log.w(TAG, message, new RuntimeException(message));
    }
}
