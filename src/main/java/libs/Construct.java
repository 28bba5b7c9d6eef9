package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads a skin-tinted bitmap of a resource; see ColorResolver.loadBitmap. */
public final class Construct {

    private Construct() {
    }

    public static Bitmap get(int res, BitmapFactory.Options options, boolean noFallback) {
        return ColorResolver.loadBitmap(res, options, noFallback);
    }
}
