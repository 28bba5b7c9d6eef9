/*
 * Resolves integer type tags 3 to 6 to four classes through a static map filled once at class
 * load; byTag returns null for any other tag.
 */
package libs;

import java.util.HashMap;

public final class TypeTagRegistry implements TAGType
{
    public static final HashMap    classes;
    public static final TypeTagRegistry INSTANCE;
    
    @Override
    public final Class byTag(int type)
    {
        // The int is boxed to an Integer key, matching the boxed keys put below.
        return (Class) classes.get(type);
    }
    
    static
    {
        classes = new HashMap();
        classes.put(3, PacketBody.class);
        classes.put(6, TerminatorItem.class);
        classes.put(4, PacketHeader.class);
        classes.put(5, PayloadItem.class);
        INSTANCE = new TypeTagRegistry();
    }
}
