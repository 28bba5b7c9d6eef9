package libs;

import com.fenbemex.AppImpl;

/**
 * The cache of decoded thumbnails and icons, by key; it is the icon loader's cache.
 */
public final class BitmapCache {

    private BitmapCache() {
    }

    /** The bitmap cached under {@code key}, or null (the second argument is unused). */
    public static BitmapHolder get(String key, Object unused) {
        return AppImpl.iconLoader.getCached(key, unused);
    }
}
