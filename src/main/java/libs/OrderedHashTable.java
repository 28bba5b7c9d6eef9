/*
 * A subclass of ExifWebpUtils that exposes one insertion-ordered LinkedHashMap field, null until
 * assigned.
 */
package libs;

import java.util.LinkedHashMap;

public final class OrderedHashTable extends ExifWebpUtils {
    public LinkedHashMap map;
}
