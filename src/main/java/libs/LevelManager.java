package libs;

import android.os.Build;

/**
 * The Android API level the device runs, against which an add-on's required level is checked.
 */
public final class LevelManager {

    private LevelManager() {
    }

    /** The device's Android API level. */
    public static int getLevel() {
        return Build.VERSION.SDK_INT;
    }
}
