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
}
