package libs;

import android.graphics.Bitmap;

/**
 * A pool of bitmaps kept for reuse by the image decoder.
 */
public interface BitmapPool {
    /** Empties the pool. */
    void clearMemory();

    /** Frees some or all of the pool for the given ComponentCallbacks2 trim level. */
    void trimMemory(int level);

    /** Hands a bitmap to the pool; one that can't be pooled is recycled. */
    void put(Bitmap bitmap);

    /** A bitmap of the size and config, cleared, from the pool or newly created. */
    Bitmap get(int width, int height, Bitmap.Config config);

    /** Like get, without clearing a pooled bitmap. */
    Bitmap getDirty(int width, int height, Bitmap.Config config);

    /** Sets the size limit back to its starting value. */
    void resetMaxSize();

    /** Other name of get. */
    default Bitmap obtain(int width, int height, Bitmap.Config config) {
        return get(width, height, config);
    }

    /** Other name of put. */
    default void release(Bitmap bitmap) {
        put(bitmap);
    }

    /** Other name of clearMemory. */
    default void clear() {
        clearMemory();
    }

    /** Other name of resetMaxSize, called once the pool is built. */
    default void prepare() {
        resetMaxSize();
    }
}
