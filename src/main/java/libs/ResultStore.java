package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the results of the last file operations (by item key) after the operation's own map is
 * cleared for its next run.
 */
public final class ResultStore {
    /** The kept results. */
    public static final HashMap<Object, Object> results = new HashMap<>();

    private ResultStore() {
    }

    /** Adds the operation's results, replacing older ones under the same key. */
    public static void saveMap(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        synchronized (results) {
            results.putAll(map);
        }
    }

    /** The kept result under the key, or null. */
    public static Object get(Object key) {
        synchronized (results) {
            return results.get(key);
        }
    }
}
