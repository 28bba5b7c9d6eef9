package libs;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * One type chunk of a resource table (resources.arsc): the type's id and name, the configuration
 * it is for (locale, density, SDK version), and its entries, found through the offsets.
 */
public class ResourceType {
    /** The type id, 1-based. */
    public short id;
    /** The type's name, e.g. "string" or "drawable". */
    public String name;
    public Locale locale;
    /** The screen density of the configuration, 0 for any. */
    public int density;
    /** The SDK version of the configuration, 0 for any. */
    public int variant;
    /** The entry data, little-endian, starting at the first entry. */
    public ByteBuffer entries;
    /** The package's key (entry name) strings. */
    public ActionBridge keyStrings;
    /** The table's global strings, which string values point into. */
    public ActionBridge globalStrings;
    /** Each entry's offset into entries, 0xffffffff for none. */
    public long[] offsets;
}
