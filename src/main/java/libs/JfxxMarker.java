/*
 * Describes a metadata directory named JFXX whose tag-name map is a static table holding one
 * entry: tag 0x05, named Extension Code.
 */
package libs;

import java.util.HashMap;

public class JfxxMarker extends MetadataDirectory
{
    /**
     * A single map shared by all instances; getTagNameMap hands out this map itself, so any change
     * to it reaches every instance.
     */
    public static final HashMap extensionCodes = new HashMap();


    static{

        extensionCodes.put(Integer.valueOf(0x05), "Extension Code");

    }

    @Override
    public final String getName() { return "JFXX"; }

    @Override
    public final HashMap getTagNameMap() { return extensionCodes; }

    public JfxxMarker() { this.descriptor = new DirectoryDescriptor(this, (byte)22);}
}
