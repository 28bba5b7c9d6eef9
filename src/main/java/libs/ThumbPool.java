package libs;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of decoded images, sized to an eighth of the heap and counted in bytes.
 */
public final class ThumbPool extends LruCache<Object, Object> implements MemoryCache {
    public ThumbPool() {
        super((int) Math.max(1024 * 1024, Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)));
    }

    /** Bitmaps and BitmapHolders count their bytes; anything else counts one byte. */
    @Override
    protected int sizeOf(Object key, Object value) {
        Bitmap bitmap = value instanceof BitmapHolder ? ((BitmapHolder) value).bitmap
                : value instanceof Bitmap ? (Bitmap) value : null;
        return bitmap != null ? Math.max(1, ImageUtils.byteSize(bitmap)) : 1;
    }
}
