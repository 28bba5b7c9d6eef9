package libs;

import java.util.Map;

/**
 * Fills tables of names by number.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /** Puts two entries into the map: key1 to value1 and key2 to value2. */
    public static void putPair(int key1, Map map, java.lang.String value1, int key2, java.lang.String value2) {
        map.put(key1, value1);
        map.put(key2, value2);
    }
}
