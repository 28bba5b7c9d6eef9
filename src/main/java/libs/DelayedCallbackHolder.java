/*
 * For code 14, cancels any pending post of the owner's listener and posts it again after the
 * delay; other codes do nothing.
 */
package libs;

import android.os.Handler;

public final class DelayedCallbackHolder {
    public final BookmarksDrawer owner;

    public DelayedCallbackHolder(BookmarksDrawer ApplicationImpl) {
        owner = ApplicationImpl;
    }

    public void reschedule(int what, int delayMillis) {
        if (what == 14) {
            Handler h = owner.postHandler;
            LayoutRunnable task = owner.listener;
            h.removeCallbacks(task);
            h.postDelayed(task, delayMillis);
        }
    }
}
