/*
 * Describes the Apple Run Time metadata directory, whose four tags, Flags, Epoch, Scale and Value
 * under ids 1 to 4, sit in a static name map that getTagNameMap returns.
 */
package libs;

import java.util.HashMap;

public class AppleRunTimeStructure extends MetadataDirectory {
    /**
     * Filled once by the static block and shared by every instance, so a change here affects them
     * all.
     */
    public final static HashMap fields = new HashMap();

    static {
        DirectoryTagHelper.addTags(1, fields, "Flags", 2, "Epoch");
        DirectoryTagHelper.addTags(3, fields, "Scale", 4, "Value");
    }

    public AppleRunTimeStructure() {
        this.descriptor = new DirectoryDescriptor(this, (byte) 3);
    }

    @Override
    public final java.lang.String getName() {
        return "Apple Run Time";
    }

    @Override
    public final HashMap getTagNameMap() {
        return fields;
    }
}
