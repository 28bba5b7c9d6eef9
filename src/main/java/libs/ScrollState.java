package libs;

import android.view.animation.AnimationUtils;

/**
 * The scroll along one axis of a {@link SlideScroller}: where it started, where it is and where
 * it ends, over how long.
 */
public final class ScrollState {
    public int startPosition;
    public int currentPosition;
    public int finalPosition;
    public long startTime;
    public int duration;
    public boolean finished = true;

    /** Starts a scroll from start over distance pixels, lasting duration milliseconds. */
    public void start(int start, int distance, int duration) {
        this.startPosition = start;
        this.currentPosition = start;
        this.finalPosition = start + distance;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.finished = distance == 0;
    }

    /**
     * Moves the position to where the scroll is now, the elapsed fraction of time shaped by the
     * interpolator (linear when null); false once it has ended.
     */
    public boolean update(android.view.animation.Interpolator interpolator) {
        if (finished) {
            return false;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (elapsed >= duration) {
            currentPosition = finalPosition;
            finished = true;
            return true;
        }
        float fraction = (float) elapsed / duration;
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        currentPosition = startPosition + Math.round(fraction * (finalPosition - startPosition));
        return true;
    }
}
