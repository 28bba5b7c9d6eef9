package libs;

import android.os.Build;

/**
 * Checks of the device's Android API level against the versions that brought web view features.
 */
public final class SdkLevel {

    private SdkLevel() {
    }

    /** The Chromium-based WebView, from Android 4.4 (API 19). */
    public static boolean hasModernWebView() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Android 2.1 (API 7) or later. */
    public static boolean isEclairMr1() {
        return Build.VERSION.SDK_INT >= 7;
    }

    /** Android 2.2 (API 8) or later. */
    public static boolean isFroyo() {
        return Build.VERSION.SDK_INT >= 8;
    }

    /** Android 3.0 (API 11) or later. */
    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /** Android 4.1 (API 16) or later. */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /** Android 4.2 (API 17) or later. */
    public static boolean isJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= 17;
    }
}
