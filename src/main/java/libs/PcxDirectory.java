package libs;

import java.util.HashMap;

/**
 * The tags of a PCX file's header.
 */
public class PcxDirectory extends BaseDirectory {
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(1, "Version");
        tagNames.put(2, "Bits Per Pixel");
        tagNames.put(3, "X Min");
        tagNames.put(4, "Y Min");
        tagNames.put(5, "X Max");
        tagNames.put(6, "Y Max");
        tagNames.put(7, "Horizontal DPI");
        tagNames.put(8, "Vertical DPI");
        tagNames.put(9, "Palette");
        tagNames.put(10, "Color Planes");
        tagNames.put(11, "Bytes Per Line");
        tagNames.put(12, "Palette Type");
        tagNames.put(13, "H Scr Size");
        tagNames.put(14, "V Scr Size");
    }

    public PcxDirectory() {
        this.descriptor = new TagDescriptor(this, (byte) 8);
    }

    @Override
    public final String getName() {
        return "PCX";
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }
}
