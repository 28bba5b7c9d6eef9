package libs;

import java.util.HashMap;

/**
 * The tags of a GIF image descriptor: the frame's position and size, and its local color table.
 */
public class GifImageDirectory extends BaseDirectory {
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(1, "Left");
        tagNames.put(2, "Top");
        tagNames.put(3, "Width");
        tagNames.put(4, "Height");
        tagNames.put(5, "Has Local Colour Table");
        tagNames.put(6, "Is Interlaced");
        tagNames.put(7, "Is Local Colour Table Sorted");
        tagNames.put(8, "Local Colour Table Bits Per Pixel");
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    @Override
    public final java.lang.String getName() {
        return "GIF Image";
    }
}
