package libs;

import android.util.Log;

/**
 * A stand-in for the Shizuku library's permission request, which is not part of this build.
 * Without the library no Shizuku server can be asked, so the request is only logged and the
 * permission is never granted.
 */
public final class PermissionRequester {
    private PermissionRequester() {
    }

    /** Would ask the Shizuku server for its permission; here it logs that none can be had. */
    public static void request() {
        Log.i("SHIZUKU", "No Shizuku server to ask for permission.");
    }
}
