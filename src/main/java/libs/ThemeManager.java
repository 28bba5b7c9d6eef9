package libs;

import android.graphics.drawable.Drawable;

/** The skin's colours and check box of the server widgets' settings; see {@link ColorResolver}. */
public final class ThemeManager {

    private ThemeManager() {
    }

    /** The skin colour of the key, such as "TEXT_GRID_PRIMARY". */
    public static int getColor(String key) {
        return ColorResolver.getColorValue(key, null);
    }

    /** A new check box button drawable of the skin (checked and unchecked states). */
    public static Drawable getCheckBoxDrawable() {
        return ColorResolver.getCheckBg();
    }
}
