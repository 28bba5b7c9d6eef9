package libs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * The fingerprint and pattern part of an unlock prompt: it starts the biometric check, keeps
 * whether it passed, and redraws itself (or moves a marker within its owner) as the state changes.
 */
public class Repaintable extends View {
    /** The view the marker is drawn in. */
    public View owner;
    /** The area of the owner that a repaint redraws. */
    public Rect bounds = new Rect();
    /** The marker's current position. */
    public PositionData stateHolder = new PositionData();
    /** True while the prompt shows its second (text) mode. */
    public boolean alternateMode;
    /** True once the fingerprint check passed, so the key need not be typed. */
    public boolean locked;
    /** True when the biometric check succeeded. */
    public boolean authenticated;
    /** True when a fingerprint is set up and offered. */
    public boolean fingerprintAvailable;
    /** Told of the check's result. */
    public Action3 listener;
    /** Hands the check's result to the listener. */
    public final Controller controller = new Controller();
    /** Cancels the running check. */
    public FingerprintHandle handle;

    public Repaintable(Context context) {
        super(context);
        this.owner = this;
    }

    /**
     * Starts the fingerprint check when one is set up; {@code restart} cancels a running one first.
     * The listener gets true when the finger matched.
     */
    public void startAuth(boolean show, boolean available, Action3 listener, boolean restart) {
        this.listener = listener;
        this.fingerprintAvailable = available;
        setVisibility(show && available ? View.VISIBLE : View.GONE);
        if (!available) {
            return;
        }
        if (restart && handle != null) {
            handle.cancel();
        }
        handle = new FingerprintHandle();
        ItemSource source = ItemSourceHolder.instance.source;
        if (source != null) {
            source.bind(handle, new TypedDispatcher(this, (byte) 0));
        }
    }

    /** Sets the prompt's mode, whether a pattern is offered, and the action the text mode runs. */
    public void bind(boolean alternate, boolean available, Action3 listener, boolean locked) {
        this.alternateMode = alternate;
        this.fingerprintAvailable = available;
        this.listener = listener;
        this.locked = locked;
        repaint();
    }

    /** Switches between the first (0) and second mode. */
    public void setDisplayMode(int mode) {
        this.alternateMode = mode != 0;
        repaint();
    }

    /** Redraws the prompt. */
    public void repaint() {
        invalidate();
    }

    /**
     * Moves the marker from {@code from} to {@code to} over {@code duration} ms, redrawing
     * {@code area} of {@code view} at each step; {@code onEnd} runs when it arrives (may be null).
     */
    public void repaint(View view, Rect area, long duration, PositionData from, PositionData to, Runnable onEnd) {
        final float startX = from.posX;
        final float startY = from.posY;
        final float endX = to.posX;
        final float endY = to.posY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float f = (Float) a.getAnimatedValue();
            from.posX = startX + (endX - startX) * f;
            from.posY = startY + (endY - startY) * f;
            view.invalidate(area);
        });
        if (onEnd != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    onEnd.run();
                }
            });
        }
        animator.start();
    }

    /**
     * Hands the result of the biometric check to the listener.
     */
    public final class Controller {
        /** Marks the prompt unlocked when the check passed and tells the listener. */
        public void update() {
            locked = authenticated;
            repaint();
            if (listener != null) {
                listener.invoke(authenticated);
            }
        }
    }
}
