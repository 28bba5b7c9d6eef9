package libs;

import com.fenbemex.activities.ImageViewerActivity;

import java.util.ArrayList;

/**
 * The colour picker of the image viewer's background: kind 1 takes the colour chosen, kind 2
 * clears it (each slide then takes its colour from its image). The slides shown repaint and the
 * setting is stored.
 */
public final class ImageViewerHandler implements Action3 {
    public final ImageViewerActivity activity;
    public final byte kind;

    public ImageViewerHandler(ImageViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean execute(Object... args) {
        if (kind == 1) {
            int color = (Integer) args[0];
            activity.background = String.format("#%08X", color);
        } else {
            activity.background = "";
        }
        SliderAdapter adapter = activity.slider.getAdapter();
        if (adapter != null) {
            synchronized (adapter.items) {
                for (ImagePage page : new ArrayList<>(adapter.items)) {
                    page.applyBackground();
                }
            }
        }
        activity.saveSettings();
        return true;
    }
}
