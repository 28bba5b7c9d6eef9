package libs;

import android.view.View;

import com.fenbemex.activities.PlayerActivity;

/**
 * Fits the video again whenever the window's size changes (rotation, split screen, insets).
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final PlayerActivity activity;
    public final View decorView;

    public LayoutChangeListener(PlayerActivity activity, View decorView) {
        this.activity = activity;
        this.decorView = decorView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            activity.setVideoSize(decorView.getWidth(), decorView.getHeight());
        }
    }
}
