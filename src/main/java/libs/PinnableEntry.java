package libs;

/**
 * An entry of a list that {@link TypedComparator#ALPHA_ORDER} sorts: pinned entries first (their kept state
 * is in {@link EntryPinState#entries} under the key), then by name.
 */
public class PinnableEntry {
    /** The key of the entry's kept state in {@link EntryPinState#entries}. */
    public Object key;
    /** The name the entry is shown and ordered by. */
    public String name;

    public String getName() {
        return name;
    }
}
