package libs;

import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The current skin's colours, drawables and assets; see {@link ColorResolver}.
 */
public final class Skin {

    private Skin() {
    }

    /** The skin's drawable; noFallback skips the bundled one when the skin lacks it. */
    public static Drawable getDrawable(int imageId, boolean noFallback) {
        return ColorResolver.getDrawable(imageId, noFallback, false);
    }

    /** The skin's colour for key as "#rrggbb", or defValue's when the skin has none. */
    public static java.lang.String getColorOrDefault(java.lang.String key, java.lang.String defValue) {
        return ColorResolver.getColorString(key, defValue);
    }

    /** The skin's colour for key as "#rrggbb", black when the skin has none. */
    public static java.lang.String getColor(java.lang.String key) {
        return getColorOrDefault(key, "#000000");
    }

    /** The asset at path, the skin's own copy first; null when neither opens. */
    public static InputStream openAsset(java.lang.String path) {
        return ColorResolver.openAsset(path, false);
    }
}
