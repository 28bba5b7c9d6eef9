/*
 * Drives a RefreshLayout's animations, choosing by mode: 0 grows progress with time, 3 and the
 * default shrink it, and 2 delegates to moveToStart. Mode 1 moves the target view while shrinking
 * the ring's arrow. Modes 0 to 3 need the host to be a RefreshLayout.
 */
package libs;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SwipeRefreshAnimation extends Animation
{
    public final byte mode;
    public final AnimationHost target;
    
    public SwipeRefreshAnimation(final AnimationHost target, final byte mode) {
        this.mode = mode;
        this.target = target;
    }
    
    @Override
    public final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final AnimationHost target = this.target;
        switch (this.mode) {
            case 0: {
                ((RefreshLayout)target).setAnimationProgress(interpolatedTime);
                return;
            }
            case 1: {
                final RefreshLayout layout = (RefreshLayout)target;
                final boolean reverse = layout.reverse;
                final int originalOffset = layout.originalOffset;
                int endOffset;
                if (!reverse) {
                    endOffset = originalOffset - Math.abs(layout.offset);
                }
                else {
                    endOffset = originalOffset;
                }
                final int startOffset = layout.startOffset;
                // The view is placed by linear interpolation, and the current top is subtracted to
                // pass a shift. With start 100, end 40 and time 0.5 the position is 70; the cast
                // truncates toward zero, so time 0.33 gives 100 - 19.
                layout.setTargetOffsetTopAndBottom(startOffset + (int)((endOffset - startOffset) * interpolatedTime) - layout.targetView.getTop());
                final RingView ring = layout.ring;
                final RingState ringState = ring.state;
                final float scale = 1.0f - interpolatedTime;
                // The arrow scale falls from 1 to 0, and the ring is invalidated only when the
                // scale actually changes.
                if (scale != ringState.arrowScale) {
                    ringState.arrowScale = scale;
                    ringState.invalidate();
                }
                return;
            }
            case 2: {
                ((RefreshLayout)target).moveToStart(interpolatedTime);
                return;
            }
            case 3: {
                ((RefreshLayout)target).setAnimationProgress(1.0f - interpolatedTime);
                return;
            }
            default: {
                target.setAnimationProgress(1.0f - interpolatedTime);
            }
        }
    }
}
