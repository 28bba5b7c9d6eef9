package libs;

import com.fenbemex.AppImpl;

/**
 * The browse filter's match mode, kept in the settings: 0 contains, 1 prefix, 2 suffix, 3 words,
 * 4 regex (glob on virtual paths).
 */
public final class FilterModeSetting {
    /** The settings key the mode is kept under. */
    public static final String FILTER_MODE_KEY = "filter_mode";

    private FilterModeSetting() {
    }

    /** The chosen filter mode, 0 (contains) until one is chosen. */
    public static int getFilterMode() {
        return AppContext.parseInt(0, AppImpl.preferences.getString(FILTER_MODE_KEY, "0"));
    }

    /** Keeps {@code mode} as the filter mode. */
    public static void setFilterMode(int mode) {
        AppImpl.preferences.putString(FILTER_MODE_KEY, Integer.toString(mode));
    }
}
