package libs;

import java.util.HashMap;

/**
 * Tag names of the JPEG directory.
 */
public class JpegFrameDirectory extends BaseDirectory
{
    /**
     * Shared map returned by getTagNameMap. It is filled once in the static block and not changed
     * afterwards.
     */
    public static final HashMap TAG_NAMES;

    @Override
    public final String getName()
    {
        return "JPEG";
    }

    static
    {
        final HashMap hashMap = new HashMap();
        BuilderUtil.putEntries(-3,hashMap,"Compression Type",0,"Data Precision");
        BuilderUtil.putEntries(3,hashMap,"Image Width",1,"Image Height");
        BuilderUtil.putEntries(5,hashMap,"Number of Components",6,"Component 1");
        BuilderUtil.putEntries(7,hashMap,"Component 2",8,"Component 3");
        // Tag 9 is added alone, since putEntries always takes two entries.
        hashMap.put(9,"Component 4");
        TAG_NAMES = hashMap;
    }

    @Override
    public final HashMap getTagNameMap()
    {
        return TAG_NAMES;
    }

    public JpegFrameDirectory()
    {
        descriptor = new DirectoryDescriptor(this,(byte)24);
    }
}
