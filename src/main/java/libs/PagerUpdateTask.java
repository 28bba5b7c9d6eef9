/*
 * Runnable acting on a HashDialog by mode: 0 rebinds the hash view and updates the info only when
 * the current page differs from the last one handled, and any other mode forces a pager layout.
 */
package libs;

import com.fenbemex.widgets.MiViewPager;

public final class PagerUpdateTask implements Runnable {
    public final byte mode;
    public final HashDialog host;

    public PagerUpdateTask(HashDialog host, byte mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        HashDialog dialog = this.host;
        switch (this.mode) {
            case 0:
                if (dialog.lastPosition != dialog.currentPage) {
                    // Recording the page first makes a repeated run for the same page do nothing.
                    dialog.lastPosition = dialog.currentPage;
                    dialog.bindHashView((android.view.View) dialog.viewPager.currentView, dialog.entry);
                    dialog.updateInfo();
                    return;
                }
                return;
            default:
                MiViewPager pager = dialog.viewPager;
                pager.forcingLayout = true;
                pager.requestLayout();
                pager.forcingLayout = false;
                return;
        }
    }
}
