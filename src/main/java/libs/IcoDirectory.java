package libs;

import java.util.HashMap;

/**
 * The tags of one image entry in an ICO or CUR file's directory.
 */
public class IcoDirectory extends BaseDirectory {
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(1, "Image Type");
        tagNames.put(2, "Image Width");
        tagNames.put(3, "Image Height");
        tagNames.put(4, "Colour Palette Size");
        tagNames.put(5, "Colour Planes");
        tagNames.put(6, "Hotspot X");
        tagNames.put(7, "Bits Per Pixel");
        tagNames.put(8, "Hotspot Y");
        tagNames.put(9, "Image Size Bytes");
        tagNames.put(10, "Image Offset Bytes");
    }

    public IcoDirectory() {
        this.descriptor = new TagDescriptor(this, (byte) 7);
    }

    @Override
    public final String getName() {
        return "ICO";
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }
}
