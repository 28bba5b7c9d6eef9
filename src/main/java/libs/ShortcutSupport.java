package libs;

import android.os.Build;

/** The check made before a launcher shortcut is built: shortcuts need Android 7.1 (API 25). */
public final class ShortcutSupport {

    private ShortcutSupport() {
    }

    /** Throws on a platform without launcher shortcuts; the callers report the failure. */
    public static void prepare() {
        if (Build.VERSION.SDK_INT < 25) {
            throw new UnsupportedOperationException("Launcher shortcuts need Android 7.1");
        }
    }
}
