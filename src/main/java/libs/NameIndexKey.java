/*
 * An immutable key that pairs a name with an index, with value-based equals and hashCode so it can
 * be used in hash maps and sets. The name must be non-null, because both methods call methods on
 * it.
 */
package libs;

public final class NameIndexKey implements DispatchedEvent {
    public final String name;

    public NameIndexKey(final String name, final int index) {
        this.name = name;
        this.index = index;
    }

    public final int index;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes exactly, not through instanceof, means an instance of any other class
        // is never equal to this key.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NameIndexKey ftsKey = (NameIndexKey) o;
        if (index != ftsKey.index) {
            return false;
        }
        return name.equals(ftsKey.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Example: name "a" hashes to 97, so index 2 gives 31 × 97 + 2 = 3009.
        result = 31 * result + index;
        return result;
    }
}
