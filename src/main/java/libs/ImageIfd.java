package libs;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The first image file directory (IFD0) of Exif data: the main image's TIFF tags, such as its
 * size, maker, model and orientation.
 */
public class ImageIfd extends AbstractBaseHolder {
    /** Names of the tags, by tag number: the standard Exif and TIFF table, shared by all instances. */
    public static final LinkedHashMap tagNameMap = new LinkedHashMap();

    static {
        tagNameMap.putAll(ExifTagTable.tagNames);
    }

    public ImageIfd() {
        this.descriptor = new TagDescriptor(this, (byte) 3);
    }

    @Override
    public java.lang.String getName() {
        return "Exif IFD0";
    }

    @Override
    public HashMap getTagNameMap() {
        // The shared static map, not a copy.
        return tagNameMap;
    }
}
