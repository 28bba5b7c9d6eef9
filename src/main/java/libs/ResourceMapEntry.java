/*
 * Holds a resource map entry: a parent value, a count and an array of LongBitSet maps. toString
 * prints all three, with the array rendered by Arrays.toString.
 */
package libs;

import java.util.Arrays;
import java.util.Locale;

public final class ResourceMapEntry extends ResourceEntry2 {

    public long parent;
    public long count;
    public LongBitSet[] resourceTableMaps;

    @Override
    public final String resolve(FormatContext context, Locale config) {
        if (resourceTableMaps.length > 0) {
            final LongBitSet longBitSet = resourceTableMaps[0];
        }
        return null;
    }

    @Override
    public final String toString() {
        return "ResourceMapEntry{" +
                "parent=" + parent +
                ", count=" + count +
                ", resourceTableMaps=" + Arrays.toString(resourceTableMaps) +
                '}';
    }
}
