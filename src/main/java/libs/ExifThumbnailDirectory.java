/*
 * Names the tags of an EXIF thumbnail directory. The static map starts with the thumbnail offset
 * and length tags, then takes every entry of ExifTagTable.tagNames, whose names replace any for
 * the same tag numbers.
 */
package libs;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExifThumbnailDirectory extends AbstractBaseHolder {
    public static final LinkedHashMap tagNames = new LinkedHashMap();
    public final int tag;

    static {
        tagNames.put(513, "Thumbnail Offset");
        tagNames.put(514, "Thumbnail Length");
        new ExifTagTable();
        tagNames.putAll(ExifTagTable.tagNames);
    }

    public ExifThumbnailDirectory(int tag) {
        this.tag = tag;
        this.descriptor = new TagDescriptor(this, (byte) 4);
    }

    @Override
    public final java.lang.String getName() {
        return "Exif Thumbnail";
    }

    @Override
    public final HashMap getTagNameMap() {
        // Every instance returns the same static map, so a change made through one is seen by all.
        return tagNames;
    }
}
