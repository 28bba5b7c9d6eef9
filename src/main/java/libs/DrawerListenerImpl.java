package libs;

/**
 * The drawer listener of the browse screen: marks its bookmarks drawer settled when the side
 * drawer comes to rest (the drawer clears the mark when it starts moving).
 */
public final class DrawerListenerImpl implements DrawerListener {
    public final BookmarksDrawer drawer;

    public DrawerListenerImpl(BookmarksDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onDrawerOpened() {
        drawer.settled = true;
    }

    @Override
    public void onDrawerClosed() {
        drawer.settled = true;
    }
}
