package libs;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Works out the sizes of the image caches from the app's memory class and the screen: the
 * bitmap pool holds four screens of ARGB_8888 pixels, the memory cache two, and the byte-array
 * pool 4 MB (2 MB on low-RAM devices), all within 40% of the memory class (33% on low RAM).
 */
public final class MemoryClassInfo {
    public static final int BYTES_PER_PIXEL = 4;

    public final int bitmapPoolSize;
    public final int memoryCacheSize;
    public final int arrayPoolSize;
    public final JxlDecoder metricsSpec;

    public MemoryClassInfo(ActivityManager activityManager, JxlDecoder metricsSpec) {
        this.metricsSpec = metricsSpec;
        boolean lowRam = activityManager != null && activityManager.isLowRamDevice();
        int memoryClass = activityManager != null ? activityManager.getMemoryClass() : 64;
        int arraySize = (lowRam ? 2 : 4) * 1024 * 1024;
        int maxSize = Math.round(memoryClass * 1024f * 1024f * (lowRam ? 0.33f : 0.4f));
        int availableSize = maxSize - arraySize;

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenSize = metrics.widthPixels * metrics.heightPixels * BYTES_PER_PIXEL;
        int targetPoolSize = screenSize * 4;
        int targetCacheSize = screenSize * 2;
        if (targetPoolSize + targetCacheSize <= availableSize) {
            this.bitmapPoolSize = targetPoolSize;
            this.memoryCacheSize = targetCacheSize;
        } else {
            float part = Math.max(0, availableSize) / 6f;
            this.bitmapPoolSize = Math.round(part * 4);
            this.memoryCacheSize = Math.round(part * 2);
        }
        this.arrayPoolSize = arraySize;
    }
}
