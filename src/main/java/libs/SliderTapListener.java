package libs;

import com.fenbemex.activities.ImageViewerActivity;

/**
 * A tap on the image slider (kind 0) shows or hides the viewer's bars.
 */
public final class SliderTapListener implements SliderCallback {
    public final ImageViewerActivity activity;
    public final byte kind;

    public SliderTapListener(ImageViewerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onTap() {
        activity.toggleVisibility();
    }
}
