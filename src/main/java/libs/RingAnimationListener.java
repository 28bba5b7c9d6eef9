/*
 * Advances a ring view's animation state on each repeat of its animation.
 */
package libs;

import android.view.animation.Animation;

public final class RingAnimationListener implements Animation.AnimationListener {
    public final RingView ringView;
    public final RingState ringState;

    public RingAnimationListener(RingView ringview, RingState ringstate) {
        ringView = ringview;
        ringState = ringstate;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // The current trims and rotation become the previous ones, and the colour index wraps
        // round the palette (with three colours, 2 becomes 0). The new start trim begins where the
        // old end trim was.
        ringState.previousStartTrim = ringState.startTrim;
        ringState.previousEndTrim = ringState.endTrim;
        ringState.previousRotation = ringState.rotation;
        ringState.colorIndex = (ringState.colorIndex + 1) % ringState.colors.length;
        ringState.startTrim = ringState.previousEndTrim;
        ringState.updateRing();
        // A pending reset sets the duration to 1333 ms and skips the rotation step; otherwise
        // rotationCount cycles from 0 to 4.
        if (ringView.shouldReset) {
            ringView.shouldReset = false;
            animation.setDuration(1333L);
            if (ringState.restartPending) {
                ringState.restartPending = false;
                ringState.updateRing();
                return;
            }
            return;
        }

        ringView.rotationCount = (ringView.rotationCount + 1.0f) % 5f;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        ringView.rotationCount = 0.0f;
    }
}
