package com.fenbemex.providers;

import android.content.Context;
import android.util.Log;

/**
 * A stand-in for the Shizuku library's provider, which receives the binder of the Shizuku
 * server. That library is not part of this build: no binder ever arrives, so the app keeps
 * working without Shizuku.
 */
public final class ShizukuProvider {
    /** Whether the app asks the Shizuku server for its binder. */
    public static boolean shizukuEnabled = false;
    /** Whether the provider finished its setup. */
    public static boolean shizukuReady = false;

    /**
     * Would ask the Shizuku server for its binder; without the library it only logs that none
     * can be had.
     */
    public static void start(Context context) {
        if (shizukuEnabled && context != null) {
            Log.i("SHIZUKU", "No Shizuku server for " + context.getPackageName());
        }
    }
}
