package libs;

/**
 * Told by a grid's adapter that the items it shows have changed.
 */
public interface ItemListListener {
    void onItemsChanged();
}
