package libs;

import android.content.res.Resources;

/**
 * The list and grid layouts as stored in view settings. A layout mode is one of the flags
 * 2, 4, 8, 16, 32, 64 and 128; the stored "view" value is its index 0 to 6 in that order.
 */
public final class ViewModes {
    public static final int[] MODES = {2, 4, 8, 16, 32, 64, 128};
    /** Display density: pixels per dp. */
    public static final float scale = Resources.getSystem().getDisplayMetrics().density;

    private ViewModes() {
    }

    /** The stored index of mode, or 1 (mode 4) for a value that is no layout mode. */
    public static int resolve(int mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        return 1;
    }

    /** The stored "view" value of mode. */
    public static int nameOf(int mode) {
        return resolve(mode);
    }
}
