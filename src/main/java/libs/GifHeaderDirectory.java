package libs;

import java.util.HashMap;

/**
 * Directory of the tags found in a GIF header.
 */
public class GifHeaderDirectory extends BaseDirectory {

    public static final HashMap tagNames = new HashMap();

    static {
        // Tag ids 1 through 9 all get display names in this block.
        MapUtil.putPair(1, tagNames, "GIF Format Version", 3, "Image Height");
        MapUtil.putPair(2, tagNames, "Image Width", 4, "Color Table Size");
        MapUtil.putPair(5, tagNames, "Is Color Table Sorted", 6, "Bits per Pixel");
        MapUtil.putPair(7, tagNames, "Has Global Color Table", 8, "Background Color Index");
        tagNames.put(9, "Pixel Aspect Ratio");
    }

    @Override
    public final java.lang.String getName() {
        return "GIF Header";
    }

    @Override
    public final HashMap getTagNameMap() {
        // Returns the shared static map itself, so any change a caller makes is seen by every
        // instance.
        return tagNames;
    }

    public GifHeaderDirectory() {
        descriptor = new DirectoryDescriptor(this, (byte) 13);
    }

    /** Whether a global color table follows the header (tag 7); IoWrapException when not read. */
    public boolean hasColorTable() throws IoWrapException {
        Object value = getValue(7);
        if (!(value instanceof Boolean)) {
            throw new IoWrapException("Tag 'Has Global Color Table' has not been set", null);
        }
        return (Boolean) value;
    }

    /** The number held by the tag; IoWrapException when the tag is not set. */
    public Integer readBits(int tag) throws IoWrapException {
        Object value = getValue(tag);
        if (!(value instanceof Number)) {
            throw new IoWrapException("Tag '" + getTagName(tag) + "' has not been set", null);
        }
        return ((Number) value).intValue();
    }
}
