package libs;

import android.content.pm.ApplicationInfo;

/** Fields of ApplicationInfo that only newer releases have. */
public final class AppInfoCompat {

    private AppInfoCompat() {
    }

    /** Sets the minimum SDK level (ApplicationInfo.minSdkVersion, from Nougat on). */
    public static void setMinSdkVersion(ApplicationInfo info, int minSdk) {
        info.minSdkVersion = minSdk;
    }
}
