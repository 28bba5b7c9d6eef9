/*
 * Describes a metadata directory for a JPEG comment that has a single tag, id 0, named "JPEG
 * Comment". Every instance returns the same static tag-name map.
 */
package libs;

import java.util.HashMap;

public class JpegCommentDirectory extends BaseDirectory {
    /**
     * Shared by all instances and filled once, in the static block below.
     */
    public static final HashMap tagNames = new HashMap();
    
    static {
        JpegCommentDirectory.tagNames.put(0, "JPEG Comment");
    }
    
    public JpegCommentDirectory() {
        this.descriptor = new DirectoryDescriptor(this, (byte) 23);
    }
    
    @Override
    public final java.lang.String getName() {
        return "JpegComment";
    }
    
    @Override
    public final HashMap getTagNameMap() {
        return JpegCommentDirectory.tagNames;
    }
}
