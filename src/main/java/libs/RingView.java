package libs;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * The spinning progress arc of the pull-to-refresh circle. While running, each 1333 ms cycle grows
 * the arc's start over the first half and its end over the second half, turns it a quarter, and
 * moves on to the next colour ({@link RingAnimationListener}); five cycles make two turns of the
 * whole drawable.
 */
public final class RingView extends Drawable implements Animatable {
    /** The arc drawn; {@link #state} names the same. */
    public final RingState ring, state;
    /** The view that runs the spinning animation (the layout holding the circle). */
    public final View parent;
    public final Animation animation;
    /** Set by {@link #stop} while running: the current cycle ends the spinning. */
    public boolean shouldReset;
    /** The cycle counted from 0 to 4. */
    public float rotationCount;
    /** The turn of the whole drawable, in degrees. */
    public float groupRotation;

    public RingView(View parent) {
        this.parent = parent;
        this.ring = this.state = new RingState(this);
        this.animation = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                spin(t);
            }
        };
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new RingAnimationListener(this, ring));
    }

    /** One step of the running cycle at {@code t} (0 to 1). */
    public void spin(float t) {
        RingState r = ring;
        float maxArc = 0.8f;
        if (t <= 0.5f) {
            r.startTrim = r.previousStartTrim + maxArc * ease(t / 0.5f);
        } else {
            r.endTrim = r.previousEndTrim + maxArc * ease((t - 0.5f) / 0.5f);
        }
        r.rotation = r.previousRotation + 0.25f * t;
        groupRotation = 144f * t + 720f * (rotationCount / 5f);
        invalidateSelf();
    }

    private static float ease(float x) {
        return x * x * (3f - 2f * x);
    }

    @Override
    public void start() {
        animation.reset();
        ring.storeOriginals();
        // An arc already drawn ends the current cycle first; a new one starts from nothing.
        if (ring.endTrim != ring.startTrim) {
            shouldReset = true;
            animation.setDuration(666L);
        } else {
            ring.colorIndex = 0;
            ring.startTrim = ring.endTrim = ring.rotation = 0f;
            ring.storeOriginals();
            animation.setDuration(1333L);
        }
        parent.startAnimation(animation);
    }

    @Override
    public void stop() {
        parent.clearAnimation();
        groupRotation = 0f;
        ring.restartPending = false;
        ring.colorIndex = 0;
        ring.startTrim = ring.endTrim = ring.rotation = 0f;
        ring.storeOriginals();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animation.hasStarted() && !animation.hasEnded();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect area = getBounds();
        int saved = canvas.save();
        canvas.rotate(groupRotation, area.exactCenterX(), area.exactCenterY());
        ring.draw(canvas, area);
        canvas.restoreToCount(saved);
    }

    @Override
    public void setAlpha(int alpha) {
        ring.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return ring.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
