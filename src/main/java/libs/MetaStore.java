package libs;

import java.util.HashMap;

/**
 * The named values the DLNA media server keeps while it runs, such as the child count of its
 * root container and the number it gave each root folder. Values are strings; a name never set
 * reads as null.
 */
public final class MetaStore {
    private final HashMap<String, String> values = new HashMap<>();

    public synchronized String get(String name) {
        return values.get(name);
    }

    public synchronized void put(String name, String value) {
        values.put(name, value);
    }
}
