package libs;

import java.util.AbstractMap;

/** A key with its value, as a map entry. */
public class MapEntry extends AbstractMap.SimpleEntry {

    public MapEntry(Object key, Object value) {
        super(key, value);
    }
}
