package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps of the app's drawables; see {@link Theme}.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** The drawable resource decoded with the options. */
    public static Bitmap decodeResource(int resId, BitmapFactory.Options options) {
        return Theme.getBitmap(resId, options);
    }
}
