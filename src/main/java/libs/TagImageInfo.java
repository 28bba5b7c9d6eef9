package libs;

import android.graphics.Bitmap;

/**
 * The picture to store in a file's tags (cover art) and where it came from.
 */
public class TagImageInfo {
    /** The picture; null when the tags get none. */
    public Bitmap image;
    /** Whether the picture was chosen and must be written. */
    public boolean imageSet;
    /** The file the picture was loaded from. */
    public FileInfo sourceFile;
}
