package libs;

import java.util.Locale;

/**
 * One type chunk of a resource table: the resource type it holds ("string", "drawable", ...),
 * the configuration it is for (locale, screen density, platform version) and its entries, one
 * per resource id of the type, null where the configuration gives that resource no value.
 */
public final class IvMaterial {
    /** The resource type name. */
    public String type;
    /** The locale of the configuration; the root locale for the default one. */
    public Locale locale = Locale.ROOT;
    /** The screen density in dpi, 0 for any. */
    public int density;
    /** The lowest platform version, 0 for any. */
    public char version;
    /** The entries by index within the type. */
    public ResourceEntry2[] entries = new ResourceEntry2[0];

    /** The entry at index, or null when there is none. */
    public ResourceEntry2 getEntry(int index) {
        return index >= 0 && index < entries.length ? entries[index] : null;
    }
}
