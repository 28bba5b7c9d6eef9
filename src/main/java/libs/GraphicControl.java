package libs;

import java.util.HashMap;

/**
 * The tags of a GIF graphic control extension: the frame delay, how the frame is disposed of,
 * and its transparent color.
 */
public class GraphicControl extends BaseDirectory {
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(1, "Delay");
        tagNames.put(2, "Disposal Method");
        tagNames.put(3, "User Input Flag");
        tagNames.put(4, "Transparent Color Flag");
        tagNames.put(5, "Transparent Color Index");
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    @Override
    public final java.lang.String getName() {
        return "GIF Control";
    }
}
