/*
 * Metadata directory named "WebP" that shares one static tag-name map, filled once when the class
 * loads.
 */
package libs;

import java.util.HashMap;

public class WebpDirectory extends BaseDirectory {
    public static final HashMap tagNames;

    public WebpDirectory() {
        descriptor = new DirectoryDescriptor(this, (byte) 8);
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    @Override
    public final java.lang.String getName() {
        return "WebP";
    }

    static {
        HashMap hashMap = new HashMap();
        tagNames = hashMap;
        // Passes pairs of tag ids and display names for ids 1 to 4 into the shared map.
        BuilderUtil.addTags(1, hashMap, "Image Height", 2, "Image Width");
        BuilderUtil.addTags(3, hashMap, "Has Alpha", 4, "Is Animation");
    }
}
