package libs;

/**
 * Runs the quick actions of the drawer on a grid's selection.
 */
public final class DrawerActionHandler {
    public final BookmarksDrawer drawer;

    public DrawerActionHandler(BookmarksDrawer drawer) {
        this.drawer = drawer;
    }
}
