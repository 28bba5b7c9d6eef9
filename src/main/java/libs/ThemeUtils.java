package libs;

import android.graphics.drawable.Drawable;

/** The skin's colours and drawables of the Send Anywhere screen; see {@link ColorResolver}. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The skin colour of the key, such as "TEXT_GRID_PRIMARY". */
    public static int getColor(String key) {
        return ThemeManager.getColor(key);
    }

    /** A new background that highlights a pressed, focused or selected item. */
    public static Drawable getSelectorBackground() {
        return ColorResolver.getListItemBg();
    }

    /** The skin's (tinted) drawable of the resource id. */
    public static Drawable getDrawable(int id) {
        return ColorResolver.getDrawable(id, false, false);
    }
}
