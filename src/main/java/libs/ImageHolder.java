package libs;

import android.graphics.Bitmap;

/**
 * The picture a metadata dialog shows and saves (a cover or thumbnail); null when there is none.
 * The dialog and its save task share one holder, so a picture chosen in the dialog is the one
 * saved.
 */
public final class ImageHolder {
    public Bitmap image;
}
