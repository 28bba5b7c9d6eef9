package libs;

/**
 * Told when the user drags an item of a sortable list to a new place.
 */
public interface SortListener {
    /**
     * The item moved from position from to position to, onto target; next is the item that
     * followed it in the old order (null when it was last). Called before the list changes.
     */
    void onItemMoved(MenuItem2 item, MenuItem2 target, MenuItem2 next, int from, int to);
}
