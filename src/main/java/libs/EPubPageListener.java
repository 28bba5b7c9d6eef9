package libs;

/**
 * Follows the pages of the reader an {@link EPubLoadTask} set up: each page that becomes the
 * current one is reported to the reader's listener, 1-based with the page count, as the task
 * reports the first page once loading ends.
 */
public final class EPubPageListener implements PageChangeListener {
    public final EPubLoadTask task;

    public EPubPageListener(EPubLoadTask task) {
        this.task = task;
    }

    /** Moving between pages reports nothing until a page is selected. */
    @Override
    public void onPageScrolled() {
    }

    /** A change of the scroll state reports nothing; only a selected page does. */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        ReaderTouchHandler holder = this.task.successHolder;
        if (holder.listener != null) {
            holder.listener.onChanged(position + 1, this.task.view.getPageCount());
        }
    }
}
