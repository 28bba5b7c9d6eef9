/*
 * Holds a logger tagged with this class's simple name and one shared placeholder ZipEntry named
 * <error>.
 */
package libs;

import java.util.zip.ZipEntry;

public abstract class ZipConstants
{
    public static final TaggedLogger logger;
    public static final ZipEntry errorEntry;

    static
    {
        logger = new TaggedLogger(ZipConstants.class.getSimpleName());
        errorEntry = new ZipEntry("<error>");
    }
}
