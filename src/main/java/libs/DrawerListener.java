package libs;

/**
 * Told when the side drawer comes to rest open or closed.
 */
public interface DrawerListener {
    /** The drawer finished opening. */
    void onDrawerOpened();

    /** The drawer finished closing. */
    void onDrawerClosed();
}
