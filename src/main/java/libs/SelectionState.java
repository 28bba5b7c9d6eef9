package libs;

import java.util.HashMap;

/**
 * A map from keys to values (options to their values, queries to cached entries, view holders
 * to their records).
 */
public class SelectionState<K, V> extends HashMap<K, V> {

    public SelectionState() {
        super();
    }
}
