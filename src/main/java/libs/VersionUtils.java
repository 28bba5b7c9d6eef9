package libs;

import android.os.Build;

/** Platform version checks of the services. */
public final class VersionUtils {

    private VersionUtils() {
    }

    /** True from Android 7.0 (API 24), where notifications show action buttons with a sub text. */
    public static boolean isNewApi() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
