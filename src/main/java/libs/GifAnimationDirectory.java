/*
 * Metadata directory named "GIF Animation" whose only named tag is 1, "Iteration Count". Every
 * instance shares one static name map.
 */
package libs;

import java.util.HashMap;

public class GifAnimationDirectory extends BaseDirectory {
    public static final HashMap tagNames;

    static {
        HashMap hashMap = new HashMap();
        tagNames = hashMap;
        hashMap.put(1, "Iteration Count");
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    public GifAnimationDirectory() {
        this.descriptor = new DirectoryDescriptor(this, (byte) 10);
    }

    @Override
    public final java.lang.String getName() {
        return "GIF Animation";
    }
}
