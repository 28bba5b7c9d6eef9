package libs;

import com.fenbemex.providers.FileProvider;

/**
 * Background work of a drawer entry. Kind 1 opens the entry's path in a new tab: the path's
 * category prefix and alias are resolved on this thread (a "/?" query part is kept as it is),
 * then the tab is opened and shown on the main thread.
 */
public final class DrawerTask implements Runnable {
    public final BookmarksDrawer drawer;
    public final java.lang.String path;
    public final byte kind;

    public DrawerTask(BookmarksDrawer drawer, java.lang.String path, byte kind) {
        this.drawer = drawer;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            int index = this.path.indexOf("/?");
            java.lang.String query = index > 0 ? this.path.substring(index) : "";
            java.lang.String base = index > 0 ? this.path.substring(0, index) : this.path;
            final java.lang.String resolved = FileProvider.resolveAliasPath(MediaHelper.stripCategoryPrefix(base)) + query;
            this.drawer.mainHandler.post(() -> this.drawer.openTab(resolved, true, null, false, false));
        } catch (Throwable t) {
            AppLog.errorFormat("HUB", "TAB", StringUtils2.describe(t));
            Toaster.showMessage(StringResourceIds.failed);
        }
    }
}
