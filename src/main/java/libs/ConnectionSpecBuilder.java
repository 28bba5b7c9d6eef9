package libs;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The cover art being edited in a tag dialog: the picture shown, the file it came from, and
 * whether the user changed it (a picked picture, or a removed one with no bitmap).
 */
public final class ConnectionSpecBuilder {
    /** The picture shown in the dialog; null once removed. */
    public Bitmap bitmap;
    /** The file the picked picture was read from. */
    public FileInfo file;
    /** The address the picture was last loaded from, dropped with the picture. */
    public Uri cachedUri;
    /** Set once the user picked or removed the picture, so saving writes the change. */
    public boolean loaded;
}
