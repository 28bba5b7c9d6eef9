package libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Follows a MorphDrawable's animators. Kind 0 (the transition) moves the drawable to its target
 * state when the transition runs to its end; kind 1 (the press feedback) only redraws it.
 */
public final class MorphAnimationListener extends AnimatorListenerAdapter {
    public final MorphDrawable drawable;
    public final byte kind;
    public boolean cancelled;

    public MorphAnimationListener(MorphDrawable drawable, byte kind) {
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 0) {
            synchronized (drawable.lock) {
                drawable.running = false;
                // A cancelled transition leaves the state to whoever cancelled it (setState).
                if (!cancelled) {
                    drawable.state = drawable.targetState;
                }
            }
        }
        drawable.invalidateSelf();
    }
}
