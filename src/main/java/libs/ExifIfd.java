package libs;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The Exif sub-directory (the IFD that tag 0x8769 points to): how the picture was taken, such as
 * exposure, aperture, focal length and the original date.
 */
public class ExifIfd extends AbstractBaseHolder {
    /** Names of the tags, by tag number: the standard Exif and TIFF table, shared by all instances. */
    public static final LinkedHashMap tagNameMap = new LinkedHashMap();

    static {
        tagNameMap.putAll(ExifTagTable.tagNames);
    }

    public ExifIfd() {
        this.descriptor = new TagDescriptor(this, (byte) 5);
    }

    @Override
    public java.lang.String getName() {
        return "Exif SubIFD";
    }

    @Override
    public HashMap getTagNameMap() {
        // The shared static map, not a copy.
        return tagNameMap;
    }
}
