package libs;

/**
 * Hands the menus of the drawer's panel (its swipe menus and the rename helper's menus) the
 * bookmarks drawer they act on.
 */
public final class PanelHolder {
    public final BookmarksDrawer drawer;

    public PanelHolder(BookmarksDrawer drawer) {
        this.drawer = drawer;
    }
}
