/*
 * Metadata directory named "Adobe JPEG" whose four tag names, under ids 0 to 3, sit in one map
 * filled once when the class loads and shared by every instance.
 */
package libs;

import java.util.HashMap;

public class JpegDirectory
extends BaseDirectory {
    public static final HashMap tagNames = new HashMap<>();

    public JpegDirectory() {
        this.descriptor = new DirectoryDescriptor(this, (byte)1);
    }

    static {
        BuilderUtil.putTags(0, tagNames, "DCT Encode Version", 1, "Flags 0");
        BuilderUtil.putTags(2, tagNames, "Flags 1", 3, "Color Transform");
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    @Override
    public final java.lang.String getName() {
        return "Adobe JPEG";
    }
}
