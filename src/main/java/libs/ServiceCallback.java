package libs;

import com.fenbemex.activities.BrowseActivity;

/**
 * Listens to the USB helper for the browse screen: when a USB storage comes or goes the drawer's
 * storage list is rebuilt on the main thread. The helper's detach handler reads it as the
 * {@link ActivityRef} of the browse screen.
 */
public final class ServiceCallback extends ActivityRef implements Runnable {
    public final BrowseActivity activity;

    public ServiceCallback(BrowseActivity activity) {
        super(activity);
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
