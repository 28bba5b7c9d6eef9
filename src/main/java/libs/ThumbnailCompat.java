package libs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;

/** Thumbnails made by the content resolver (Android 10 and later). */
public final class ThumbnailCompat {

    private ThumbnailCompat() {
    }

    /** A thumbnail of the content at uri, fitting within size. */
    public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, Size size) throws IOException {
        return resolver.loadThumbnail(uri, size, null);
    }
}
