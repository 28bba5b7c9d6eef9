package libs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * What the device's Android version and memory allow.
 */
public final class SdkVersion {

    private SdkVersion() {
    }

    /** False on a low-RAM device, where widget bitmaps are decoded with 2 bytes a pixel. */
    public static boolean useHighQualityBitmaps() {
        ActivityManager manager = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager == null || !manager.isLowRamDevice();
    }

    /** Quick settings tiles exist from Android 7.0 (API 24). */
    public static boolean supportsQuickTiles() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
