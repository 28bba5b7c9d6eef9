/*
 * Runs one UI action for a browse activity, chosen by the byte code given at construction. Codes 0
 * and 1 show the path string as a toast with mode 0. Code 2 looks the path up as an archive entry
 * and, if one is found, posts a follow-up task for it after 200 ms. Any other code cancels the
 * current toast and shows the path with mode 1.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;

public final class BrowseActivityRunnable implements Runnable {
    public final byte action;
    public final BrowseActivity activity;
    public final java.lang.String path;

    public BrowseActivityRunnable(BrowseActivity browseActivity, java.lang.String path, byte action) {
        this.action = action;
        this.activity = browseActivity;
        this.path = path;
    }

    @Override
    public final void run() {
        java.lang.String path = this.path;
        BrowseActivity browseActivity = this.activity;
        // Codes 0 and 1 take the same branch, so both show a mode-0 toast and return at once.
        switch (this.action) {
            case (byte) 0: {
                ThreadGroup group = BrowseActivity.threadGroup;
                Toaster.show(browseActivity, path, 0, false);
                return;
            }
            case (byte) 1: {
                ThreadGroup group = BrowseActivity.threadGroup;
                Toaster.show(browseActivity, path, 0, false);
                return;
            }
            case (byte) 2: {
                ThreadGroup group = BrowseActivity.threadGroup;
                FileInfo entry = ArchiveWalker.getEntry(path);
                if (entry != null) {
                    // The follow-up is only posted when getEntry finds something; a null entry
                    // ends the action with no effect.
                    AppContext.getHandler().postDelayed(new TaskRunnable3(browseActivity, entry, (byte) 5), 200L);
                }
                return;
            }
            default:
                // The toast on screen is cancelled first, so the mode-1 message replaces it rather
                // than queueing behind it.
                Toaster.cancel();
                Toaster.show(browseActivity, path, 1, false);
                return;
        }
    }
}
