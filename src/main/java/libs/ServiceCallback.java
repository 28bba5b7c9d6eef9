package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Listens to the USB helper for the browse screen: when a USB storage comes or goes the drawer's
 * storage list is rebuilt on the main thread.
 */
public final class ServiceCallback implements Runnable {
    public final BrowseActivity activity;

    public ServiceCallback(BrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.bookmarksDrawer != null) {
                activity.bookmarksDrawer.refreshDrawer();
            }
        });
    }
}
