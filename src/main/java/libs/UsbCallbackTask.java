package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Runs on the browse screen's UI thread after the USB helper mounted a storage. Kind 1 opens the
 * mounted volume at {@link #path} in the screen's current tab.
 */
public final class UsbCallbackTask implements Runnable {
    public final ServiceCallback callback;
    public final String path;
    public final byte kind;

    public UsbCallbackTask(ServiceCallback callback, String path, byte kind) {
        this.callback = callback;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        BrowseActivity activity = callback.activity;
        BookmarksDrawer drawer = activity.bookmarksDrawer;
        // Nothing opens once the screen is finishing or before its drawer exists.
        if (kind == 1 && drawer != null && !activity.isFinishing()) {
            drawer.navigate(path, true, false);
        }
    }
}
