package libs;

import java.util.Map;

/**
 * Fills maps.
 */
public final class MapUtils {
    private MapUtils() {
    }

    /** Puts two entries: firstKey to firstValue and secondKey to secondValue. */
    public static void putPair(int firstKey, Map map, String firstValue, int secondKey, String secondValue) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
    }

    /**
     * A map of the entries the function makes of each item (a Map.Entry each); a repeated key
     * keeps the last entry's value.
     */
    public static java.util.HashMap toMap(Iterable items, ValueMapper function) {
        java.util.HashMap map = new java.util.HashMap();
        for (Object item : items) {
            Map.Entry entry = (Map.Entry) function.apply(item);
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
