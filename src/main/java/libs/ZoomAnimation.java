package libs;

import android.animation.ValueAnimator;
import android.graphics.PointF;

/**
 * Moves a {@link ZoomImageView} to a scale and an image point at the view's middle over duration
 * milliseconds. origin tells what started it (3 a fling, 4 a double tap); easing 1 slows down
 * towards the end, any other value speeds up and then slows down.
 */
public final class ZoomAnimation {
    public final ZoomImageView view;
    public final float targetScale;
    public final PointF targetCenter;
    /** The view point the zoom was asked at, when it came from a tap. */
    public final PointF focus;
    /** Whether a touch may stop the animation. */
    public boolean interruptible = true;
    public long duration = 500L;
    public int origin;
    public int easing = 2;
    /** Whether the centre is kept inside the image (no image point left of or above its origin). */
    public boolean panLimited = true;
    private ValueAnimator animator;

    public ZoomAnimation(ZoomImageView view, float targetScale, PointF center, PointF focus) {
        this.view = view;
        this.targetScale = targetScale;
        this.targetCenter = center;
        this.focus = focus;
    }

    public ZoomAnimation(ZoomImageView view, float targetScale, PointF center) {
        this(view, targetScale, center, null);
    }

    /** A pan to center at the present scale. */
    public ZoomAnimation(ZoomImageView view, PointF center) {
        this(view, view.scale, center, null);
    }

    /** Starts the animation, replacing the view's running one. */
    public void start() {
        if (this.view.animation != null) {
            this.view.animation.cancel();
        }
        this.view.animation = this;
        final float startScale = this.view.scale;
        final PointF translate = this.view.translate == null ? new PointF() : this.view.translate;
        final PointF startCenter = new PointF((ZoomImageView.getViewWidth(this.view) / 2.0f - translate.x) / startScale,
                (ZoomImageView.getViewHeight(this.view) / 2.0f - translate.y) / startScale);
        final PointF endCenter = new PointF(this.targetCenter == null ? startCenter.x : this.targetCenter.x,
                this.targetCenter == null ? startCenter.y : this.targetCenter.y);
        if (this.panLimited) {
            endCenter.set(Math.max(0.0f, endCenter.x), Math.max(0.0f, endCenter.y));
        }
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setDuration(this.duration);
        this.animator.addUpdateListener(animation -> {
            float t = animation.getAnimatedFraction();
            float eased = easing == 1 ? t * (2.0f - t) : t < 0.5f ? 2.0f * t * t : -1.0f + (4.0f - 2.0f * t) * t;
            float scale = startScale + (targetScale - startScale) * eased;
            view.centerOn(scale, new PointF(startCenter.x + (endCenter.x - startCenter.x) * eased,
                    startCenter.y + (endCenter.y - startCenter.y) * eased));
            view.invalidate();
            if (t >= 1.0f) {
                finish();
            }
        });
        this.animator.start();
    }

    /** Stops the animation where it is. */
    public void cancel() {
        if (this.animator != null) {
            this.animator.cancel();
        }
        finish();
    }

    private void finish() {
        if (this.view.animation == this) {
            this.view.animation = null;
            this.view.doubleTapping = false;
        }
    }
}
