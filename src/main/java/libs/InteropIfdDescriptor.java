/*
 * Describes the interoperability directory. It reports the name Interoperability and maps tag
 * 0x0001 to Interoperability Index and 0x0002 to Interoperability Version, in one static map
 * shared by every instance.
 */
package libs;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class InteropIfdDescriptor extends AbstractBaseHolder {

    public static final LinkedHashMap tagNames = new LinkedHashMap();

    static
    {
        IntFormatter.addTags(0x0001, tagNames, "Interoperability Index", 0x0002, "Interoperability Version");
    }

    public InteropIfdDescriptor()
    {
        descriptor = new TagDescriptor(this, (byte) 2);
    }

    @Override
    public final java.lang.String getName()
    {
        return "Interoperability";
    }

    @Override
    public final HashMap getTagNameMap()
    {
        return tagNames;
    }
}
