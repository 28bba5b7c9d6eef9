package libs;

import com.fenbemex.activities.ImageViewerActivity;

/** Shows the pages left after a deletion in the image viewer's slider (kind 1), on the thread it is run on. */
public final class ListUpdater implements Runnable {
    public final ImageViewerActivity activity;
    public final java.util.List pages;
    public final byte kind;

    public ListUpdater(ImageViewerActivity activity, java.util.List pages, byte kind) {
        this.activity = activity;
        this.pages = pages;
        this.kind = kind;
    }

    @Override
    public void run() {
        SliderAdapter adapter = this.activity.slider.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.slides.clear();
        adapter.slides.addAll(this.pages);
        adapter.refresh();
    }
}
