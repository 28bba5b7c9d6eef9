/*
 * Listens for content changes while the browse screen is shown and schedules a delayed refresh
 * through the shared refresher held by AppImpl.muHandler. A static ignoreChange flag on
 * BrowseActivity lets one change notification be swallowed.
 */
package libs;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

public final class BrowseContentObserver extends ContentObserver {
    public final BrowseActivity activity;

    public BrowseContentObserver(BrowseActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean z) {
        // Forwards with a null uri, so the refresh logic below is skipped for this form of the
        // callback.
        onChange(z, null);
    }

    @Override
    public final void onChange(boolean z, Uri uri) {
        BrowseActivity a = this.activity;
        TagHelper refresher = (TagHelper) AppImpl.muHandler.engine;
        DispatchTask refreshRunnable = (DispatchTask) refresher.refreshTask;
        Handler handler = refresher.getHandler();
        super.onChange(z);
        if (uri != null) {
            // The flag is consumed here, so it suppresses exactly one uri notification.
            if (BrowseActivity.ignoreChange) {
                BrowseActivity.ignoreChange = false;
                return;
            }
            if (a.paused) {
                // The pending run is removed before the new post, so a burst of changes collapses
                // into one refresh. That refresh runs 800 ms after the last change.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 800L);
            }
        }
    }
}
