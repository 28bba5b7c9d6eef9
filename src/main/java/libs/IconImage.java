package libs;

import android.graphics.Bitmap;

/** One image read from an icon file. */
public class IconImage {
    public final Bitmap image;

    public IconImage(Bitmap image) {
        this.image = image;
    }
}
