package libs;

import java.util.Map;
import java.util.Objects;

/**
 * An entry of an ArrayMap, read through to the map: the key at an even slot of keyValues and the
 * value at the slot after it. setValue writes the map.
 */
public final class ArrayMapEntry implements Map.Entry {
    public final ArrayMap map;
    public final int index;

    public ArrayMapEntry(ArrayMap map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public Object getKey() {
        return map.keyValues[index];
    }

    @Override
    public Object getValue() {
        return map.keyValues[index + 1];
    }

    /** Null values are refused, as ArrayMap.put refuses them. */
    @Override
    public Object setValue(Object value) {
        if (value == null) {
            ErrorReporter.reportError("Key or value must not be null.");
            return null;
        }
        Object old = map.keyValues[index + 1];
        map.keyValues[index + 1] = value;
        return old;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry e = (Map.Entry) o;
        return Objects.equals(getKey(), e.getKey()) && Objects.equals(getValue(), e.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
