package libs;

import android.os.Build;

/**
 * What the platform's USB API offers.
 */
public final class UsbCompat {
    /**
     * Whether bulk transfers can start at an offset in the buffer (API 18 and later); the
     * other transport copies through a separate array.
     */
    public static boolean useAlternateTransport() {
        return Build.VERSION.SDK_INT >= 18;
    }
}
