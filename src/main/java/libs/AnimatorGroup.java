package libs;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * A set of animators started together after startDelay milliseconds, which can be changed
 * before each start.
 */
public final class AnimatorGroup {
    public final AnimatorSet set = new AnimatorSet();
    public long startDelay;

    public final void play(Animator animator) {
        set.play(animator);
    }

    public final void addListener(Animator.AnimatorListener listener) {
        set.addListener(listener);
    }

    public final void start() {
        set.setStartDelay(startDelay);
        set.start();
    }

    public final void cancel() {
        set.cancel();
    }

    /** Ends the animators at once, at their final values. */
    public final void end() {
        set.end();
    }
}
