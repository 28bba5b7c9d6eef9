package libs;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link BlockSink} under the name some callers use (the collector a metadata reader fills, the
 * credentials of an HTTP client, the icon loader and its handler); every member is the fuller
 * class's.
 */
public class ActivityContext extends BlockSink {

    public ActivityContext(byte kind) {
        super(kind);
    }

    public ActivityContext(Object first, Object second, boolean flag, byte kind) {
        super(first, second, flag, kind);
    }

    /**
     * Shows the icon of the file in the view, unless the view was bound to another file in the
     * meantime: its tag must still hold the file's cookie.
     */
    public final void loadThumbnail(ImageView view, FileInfo file, long cookie, boolean thumbnail, boolean tinted) {
        Bitmap icon = loadIcon(view, file, null, thumbnail, tinted);
        if (icon != null && Long.valueOf(cookie).equals(view.getTag())) {
            view.setImageBitmap(icon);
        }
    }
}
