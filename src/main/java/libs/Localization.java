package libs;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Locale-dependent strings and settings under the name some callers use; they are those of
 * {@link ResHelper}.
 */
public abstract class Localization extends ResHelper {

    /** Whether the current locale lays text out from right to left. */
    public static boolean isLayoutRtl() {
        Locale locale = currentLocale != null ? currentLocale : Locale.getDefault();
        return isRtl || TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
    }
}
