package libs;

import java.util.Locale;

/**
 * Rules for paths of the shared storage.
 */
public final class PathRules {
    private PathRules() {
    }

    /**
     * Whether the path lies in the app-private folders of the shared storage (Android/data and
     * Android/obb), which apps may not write into from Android 11 on.
     */
    public static boolean isRestrictedPath(String path) {
        if (path == null || !FeatureFlags.isApi30()) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT) + "/";
        return p.contains("/android/data/") || p.contains("/android/obb/");
    }
}
