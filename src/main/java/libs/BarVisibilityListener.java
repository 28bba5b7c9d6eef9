package libs;

import android.view.View;

import com.fenbemex.activities.ImageViewerActivity;

/**
 * The end of the image viewer's bar fade (kind 0): a bar faded out is taken out of the layout;
 * a bar faded in stays. Either way its animation is cleared.
 */
public final class BarVisibilityListener extends AbstractCallbackAdapter {
    public final ImageViewerActivity activity;
    public final boolean show;
    public final byte kind;

    public BarVisibilityListener(ImageViewerActivity activity, boolean show, byte kind) {
        this.activity = activity;
        this.show = show;
        this.kind = kind;
    }

    @Override
    public final void onFileDone(Animator animator) {
        View bar = activity.rootContainer;
        bar.clearAnimation();
        bar.setAnimation(null);
        if (!show) {
            bar.setVisibility(View.GONE);
        }
    }
}
