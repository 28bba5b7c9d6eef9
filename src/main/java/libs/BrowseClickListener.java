/*
 * Routes clicks on BrowseActivity controls by mode: 0 opens the controller's menu for the focused
 * page, anchored to the clicked view; 1 records privacy agreement and starts the controller; 2 and
 * 3 close the activity; any other mode starts background work.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

public final class BrowseClickListener
implements View.OnClickListener {
    /**
     * Fixed at construction; it alone picks the branch taken in onClick.
     */
    public final byte mode;
    public final BrowseActivity activity;

    public BrowseClickListener(BrowseActivity browseActivity, byte mode) {
        this.mode = mode;
        this.activity = browseActivity;
    }

    @Override
    public final void onClick(View view) {
        BrowseActivity browseActivity = this.activity;
        switch (this.mode) {
            default: {
                // Unknown modes run an ActionRunnable4 built with 5 on a new TaskThread, so the
                // click returns at once.
                ActionRunnable4 actionRunnable4 = new ActionRunnable4(browseActivity, (byte)5);
                new TaskThread(actionRunnable4).start();
                return;
            }
            case 3: {
                browseActivity.finish();
                return;
            }
            case 2: {
                browseActivity.finish();
                return;
            }
            case 1: {
                // The preference is written before start, so the agreement is stored even if
                // starting the controller fails.
                AppImpl.preferences.put("AGREE_PRIVACY", "true");
                browseActivity.controller.start(null);
                return;
            }
            case 0:
        }
        // Mode 0 reaches this line by falling out of its empty case.
        browseActivity.controller.showMenu(browseActivity.pager.getFocusedPage(), view, true);
    }
}
