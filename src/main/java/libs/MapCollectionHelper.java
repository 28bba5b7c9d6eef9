package libs;

/**
 * Gives an array-backed map's keys, values or entries as collections: the map says its size,
 * gives the key (0) or value (1) at an index, and removes at an index.
 */
public abstract class MapCollectionHelper {

    /** Number of entries. */
    public abstract int getSize();

    /** The key (offset 0) or the value (offset 1) at the index. */
    public abstract Object getEntry(int index, int offset);

    /** Removes the entry at the index. */
    public abstract void removeAt(int index);
}
