/*
 * Read-only Map.Entry holding a fixed key and value. Its equals and hashCode follow the Map.Entry
 * contract, so it compares equal to entries from standard maps.
 */
package libs;

import java.io.Serializable;
import java.util.Map;

public final class KeyValuePair implements Map.Entry, Serializable {
    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        super();
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        // Any Map.Entry can match, not only KeyValuePair. Keys and values are compared
        // null-safely, so two entries with null keys and equal values are equal.
        if(other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)other;
            Object otherKey = entry.getKey();
            Object ownKey = this.key;
            if((ownKey == null ? otherKey == null : ownKey.equals(otherKey))) {
                Object otherValue = entry.getValue();
                Object ownValue = this.value;
                if((ownValue == null ? otherValue == null : ownValue.equals(otherValue))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        int valueHash = 0;
        Object ownKey = this.key;
        int keyHash = ownKey == null ? 0 : ownKey.hashCode();
        Object ownValue = this.value;
        if(ownValue != null) {
            valueHash = ownValue.hashCode();
        }

        // XOR of the key and value hashes, with null counting as 0, as Map.Entry requires. Key "a"
        // with value null gives 97 ^ 0 = 97.
        return keyHash ^ valueHash;
    }

    @Override
    public final Object setValue(Object newValue) {
        // Entries cannot change after construction, which keeps hashCode stable while an entry
        // sits in a hash-based collection.
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
