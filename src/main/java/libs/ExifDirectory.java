/*
 * Names the tags of the Exif image directory through one static map, filled when the class loads:
 * image IFD names first, then Exif IFD names, which replace the value on any key they share.
 */
package libs;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExifDirectory extends AbstractBaseHolder
{
    public static final LinkedHashMap tagNameMap = new LinkedHashMap();
    
    static
    {
        tagNameMap.putAll(ImageIfd.tagNameMap);
        tagNameMap.putAll(ExifIfd.tagNameMap);
    }
    
    public ExifDirectory()
    {
    	super();
        this.descriptor = new TagDescriptor(this, (byte) 1);
    }

    @Override
    public final java.lang.String getName()
    {
        return "Exif Image";
    }

    @Override
    public final HashMap getTagNameMap()
    {
        return tagNameMap;
    }
}
