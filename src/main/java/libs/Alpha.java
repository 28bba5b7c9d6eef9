package libs;

/**
 * An entry of a list that {@link Beta#ALPHA_ORDER} sorts: pinned entries first (their kept state
 * is in {@link Gamma#entries} under the key), then by name.
 */
public class Alpha {
    /** The key of the entry's kept state in {@link Gamma#entries}. */
    public Object key;
    /** The name the entry is shown and ordered by. */
    public String name;

    public String getName() {
        return name;
    }
}
