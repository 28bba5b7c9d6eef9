package libs;

import com.fenbemex.activities.ImageViewerActivity;

import java.util.ArrayList;

/**
 * Hands the pages collected for the image viewer to its slider on the UI thread (kind 0), which
 * opens on the first of them.
 */
public final class ItemsPostTask implements Runnable {
    public final ImageViewerActivity activity;
    public final ArrayList items;
    public final byte kind;

    public ItemsPostTask(ImageViewerActivity activity, ArrayList items, byte kind) {
        this.activity = activity;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.slider.loadSliders(0, items);
        activity.loader.refresh();
    }
}
