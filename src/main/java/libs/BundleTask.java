/*
 * Deferred action that opens a file item in the bookmarks drawer with the grid view, file info and
 * mode captured at construction.
 */
package libs;

public final class BundleTask implements Action3 {
    public final BookmarksDrawer host;
    public final FileGridView request;
    public final FileInfo options;
    public final int mode;

    public BundleTask(BookmarksDrawer bk, FileGridView gridView, FileInfo fileInfo, int mode) {
        this.host = bk;
        this.request = gridView;
        this.options = fileInfo;
        this.mode = mode;
    }

    /**
     * The arguments are ignored and the call always reports success.
     */
    @Override
    public final boolean call(final java.lang.Object[] args) {
        final FileInfo s = this.options;
        final int intValue = this.mode;
        this.host.openItem(this.request, s, intValue);
        return true;
    }
}
