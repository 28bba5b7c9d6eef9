package libs;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * An animation of a float between values, run by the platform's ValueAnimator: each frame's value
 * goes to the {@link Invalidatable} update listeners, and start, end and cancel go to the
 * {@link FileOperationListener2} listeners of {@link Animator}.
 */
public class AnimationState extends Animator {
    private android.animation.ValueAnimator impl;
    public ArrayList<Invalidatable> updateListeners = new ArrayList<>();

    public AnimationState(float... values) {
        impl = android.animation.ValueAnimator.ofFloat(values);
        attach();
    }

    private void attach() {
        impl.addUpdateListener(a -> {
            for (Invalidatable listener : new ArrayList<>(updateListeners)) {
                listener.onAnimationUpdate(this);
            }
        });
        impl.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                for (Object l : snapshot()) {
                    ((FileOperationListener2) l).onFileStarted(AnimationState.this);
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                for (Object l : snapshot()) {
                    ((FileOperationListener2) l).onFileFailed(AnimationState.this);
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                for (Object l : snapshot()) {
                    ((FileOperationListener2) l).onFileDone(AnimationState.this);
                }
            }
        });
    }

    private ArrayList snapshot() {
        return listeners == null ? new ArrayList() : new ArrayList(listeners);
    }

    public final void addUpdateListener(Invalidatable listener) {
        updateListeners.add(listener);
    }

    /** The value of the current frame, a Float. */
    public Object getAnimatedValue() {
        return impl.getAnimatedValue();
    }

    /** Same as {@link #getAnimatedValue()}. */
    public Object getValue() { return getAnimatedValue(); }

    @Override
    public void start() {
        impl.start();
    }

    @Override
    public void cancel() {
        impl.cancel();
    }

    @Override
    public Animator setDuration(long duration) {
        impl.setDuration(duration);
        return this;
    }

    @Override
    public void setInterpolator(Interpolator value) {
        impl.setInterpolator(value);
    }

    /** Back to the first value, not running. */
    @Override
    public void reset() {
        impl.cancel();
        impl.setCurrentPlayTime(0L);
    }

    /** A copy with its own platform animator and its own listener lists. */
    @Override
    public Animator copy() {
        AnimationState copy = (AnimationState) super.copy();
        copy.updateListeners = new ArrayList<>(updateListeners);
        copy.impl = impl.clone();
        copy.impl.removeAllUpdateListeners();
        copy.impl.removeAllListeners();
        copy.attach();
        return copy;
    }
}
