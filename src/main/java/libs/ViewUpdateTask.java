/*
 * Updates one page of a file-info dialog in two steps. A mode-1 task, built with the (dialog,
 * item, index) constructor, resolves the item's base FileInfo. If that base differs, the task
 * swaps it into the adapter list and posts a mode-0 task through the dialog's handler. The mode-0
 * task marks the item as current when its page is the current page, then refills that page's view.
 */
package libs;

import android.view.ViewGroup;

public final class ViewUpdateTask implements Runnable {
    public final int index;

    public final FileInfo item;
    public final FileInfoDialog owner;
    public final byte mode;

    @Override
    public final void run() {
        FileInfo finfo;

        int id;
        FileInfoDialog fdiag;
        byte what = this.mode;
        id = this.index;
        finfo = this.item;
        fdiag = this.owner;
        switch (what) {
            case 0: {
                ViewGroup wrapperView;

                if (fdiag.currentPage == id) {
                    fdiag.currentItem = finfo;
                }

                // Page views are tagged "current_view_" plus the index; a page without a view is
                // skipped.
                if ((wrapperView = (ViewGroup) fdiag.pager.findViewWithTag("current_view_" + id)) != null) {
                    fdiag.fillInfo(wrapperView, finfo);
                }
                break;
            }
            default: {
                FileInfo finfo2;

                if ((finfo2 = FileInfoDialog.resolveBase(finfo)) != null) {
                    // The same instance means nothing changed, so no update is posted.
                    if (finfo2 != finfo) {
                        ((java.util.ArrayList) fdiag.adapter.items).set(id, finfo2);
                        fdiag.handler.post(new ViewUpdateTask(fdiag, id, finfo2));
                    }
                }
                break;
            }
        }
    }

    public ViewUpdateTask(final FileInfoDialog fid, int i, FileInfo fi) {
        mode = 0;
        owner = fid;
        index = i;
        item = fi;
    }

    public ViewUpdateTask(final FileInfoDialog fid, FileInfo fi, int i) {
        mode = 1;
        owner = fid;
        item = fi;
        index = i;
    }
}
