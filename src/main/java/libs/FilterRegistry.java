/*
 * Maps filter names to FilterCodec objects built once in the constructor, one for each kind byte
 * from 0 to 7, and answers lookups through getFilter. Every codec except kind 3 is stored under
 * both a name key and an alias key, so both keys return the same instance; kind 3 has only its
 * name key. INSTANCE is one shared registry, built when the class loads.
 */
package libs;

import java.util.HashMap;

public final class FilterRegistry {
    public final HashMap systemsByFilter = new HashMap();
    public static final FilterRegistry INSTANCE = new FilterRegistry();

    public FilterRegistry() {
        FilterCodec z = new FilterCodec((byte) 5);
        FilterCodec sha256 = new FilterCodec((byte) 4);
        FilterCodec b = new FilterCodec((byte) 2);
        FilterCodec perlin = new FilterCodec((byte) 6);
        FilterCodec a = new FilterCodec((byte) 0);
        FilterCodec g = new FilterCodec((byte) 1);
        FilterCodec clip = new FilterCodec((byte) 7);
        FilterCodec r = new FilterCodec((byte) 3);

        systemsByFilter.put(FilterName.KIND5_NAME, z);
        systemsByFilter.put(FilterName.KIND5_ALIAS, z);
        systemsByFilter.put(FilterName.KIND4_NAME, sha256);
        systemsByFilter.put(FilterName.KIND4_ALIAS, sha256);
        systemsByFilter.put(FilterName.KIND2_NAME, b);
        systemsByFilter.put(FilterName.KIND2_ALIAS, b);
        systemsByFilter.put(FilterName.KIND6_NAME, perlin);
        systemsByFilter.put(FilterName.KIND6_ALIAS, perlin);
        systemsByFilter.put(FilterName.KIND0_NAME, a);
        systemsByFilter.put(FilterName.KIND0_ALIAS, a);
        systemsByFilter.put(FilterName.KIND1_NAME, g);
        systemsByFilter.put(FilterName.KIND1_ALIAS, g);
        systemsByFilter.put(FilterName.KIND7_NAME, clip);
        systemsByFilter.put(FilterName.KIND7_ALIAS, clip);
        systemsByFilter.put(FilterName.KIND3_NAME, r);
    }

    public final FilterCodec getFilter(PdfName type) {
        // A lookup succeeds only when the key's equals and hashCode match one of the FilterName
        // constants used as keys.
        FilterCodec fn = (FilterCodec) this.systemsByFilter.get(type);
        if (fn != null) {
            return fn;
        }
        // An unknown name is passed to reportInvalid; if that call returns, the caller gets null
        // and must check for it.
        TaggedFunction.reportInvalid(type, "Invalid filter: ");
        return null;
    }
}
