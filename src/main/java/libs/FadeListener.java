package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenbemex.activities.PlayerActivity;

/**
 * Finishes a fade once its animation ends. Kind 1 hides a faded-out view; kind 2 does the same
 * for the player's control panel, or gives the play button focus when the panel was shown.
 */
public final class FadeListener extends AnimatorListenerAdapter {
    public final Object target;
    public final boolean show;
    public final byte kind;

    public FadeListener(Object target, boolean show, byte kind) {
        this.target = target;
        this.show = show;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 2) {
            PlayerActivity activity = (PlayerActivity) target;
            if (!show) {
                activity.controllerPanel.setVisibility(View.GONE);
            } else {
                activity.playPauseButton.requestFocus();
            }
            return;
        }
        View view = (View) target;
        if (!show && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
