package libs;

import android.graphics.Bitmap;

/**
 * How a bitmap pool files its bitmaps: by byte size and config, or by width, height and config.
 */
public interface BitmapStrategy {
    /** The bytes the bitmap takes in the pool's count. */
    int getSize(Bitmap bitmap);

    /** Files the bitmap for later reuse. */
    void put(Bitmap bitmap);

    /** A pooled bitmap that can be reshaped to width x height, taken out of the pool, or null. */
    Bitmap get(int width, int height, Bitmap.Config config);

    /** Takes out the least recently used bitmap, or null when the pool is empty. */
    Bitmap removeLast();
}
