package libs;

/**
 * Passes clicks on a row's swipe menu on to the list the row belongs to.
 */
public final class MenuItemClickRelay {
    public final ExtendedListView listView;

    public MenuItemClickRelay(ExtendedListView listView) {
        this.listView = listView;
    }
}
