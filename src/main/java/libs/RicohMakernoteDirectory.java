/*
 * Describes Ricoh makernote tags. One static map from tag id to display name is filled once at
 * class load and returned by getTagNameMap for every instance. Each instance gets a
 * MakernoteDescriptor bound to itself.
 */
package libs;

import java.util.HashMap;

public class RicohMakernoteDirectory extends BaseDirectory {
    public static final HashMap tagNames = new HashMap();

    public RicohMakernoteDirectory() {
        descriptor = new MakernoteDescriptor(this, (byte) 0);
    }

    @Override
    public final java.lang.String getName() {
        return "Ricoh Makernote";
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }

    static {
        // putTwo stores two id and name pairs per call into the shared map.
        BuilderUtil.putTwo(1, tagNames, "Makernote Data Type", 2, "Version");
        BuilderUtil.putTwo(3584, tagNames, "Print Image Matching (PIM) Info", 8193, "Ricoh Camera Info Makernote Sub-IFD");
    }
}
