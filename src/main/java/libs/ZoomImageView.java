package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that shows an image at a zoom scale and pan, changed by gestures read through a
 * {@link TapListener} of kind 2: a double tap zooms in or out (animated by a {@link ZoomAnimation},
 * or at once when doubleTapZoomStyle is 2), a fling pans, and a single tap can toggle the viewer's
 * controls. The image point at view position p is (p - translate) / scale.
 */
public class ZoomImageView extends View {
    /** Whether gestures may zoom. */
    public boolean zoomEnabled = true;
    /** Set once the image's first scale and pan are known. */
    public boolean ready;
    /** Set while a double-tap zoom is under way. */
    public boolean doubleTapping;
    /** Whether a single tap shows or hides the viewer's controls (see tapListener). */
    public boolean tapTogglesControls;

    /** The view position of the image's origin; null until ready. */
    public PointF translate;
    public float scale = 1.0f;
    public float minScale = 1.0f;
    /** The scale a double tap zooms to. */
    public float doubleTapScale = 2.0f;
    /** 0 zooms on the tapped point, 1 on the view's centre, 2 at once without animation. */
    public int doubleTapZoomStyle;
    /** Length of a double-tap zoom in milliseconds. */
    public int doubleTapDuration = 500;

    /** A zoom waiting for the next draw (style 2): its scale and the image point to centre. */
    public float pendingScale;
    public PointF pendingCenter;

    public ZoomAnimation animation;
    public GestureDetector gestureDetector;
    /** The listener holding the viewer's controls ({@link ViewerControls}) as its target. */
    public Object tapListener;

    public ZoomImageView(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context, new TapListener(this, (byte) 2));
    }

    /** The width the image is shown in: the view's width without its paddings. */
    public static int getViewWidth(ZoomImageView view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    /** The height the image is shown in: the view's height without its paddings. */
    public static int getViewHeight(ZoomImageView view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    /** Drops the gestures the detector is still waiting to complete (a tap that may become a double tap). */
    public void cancelPendingGestures() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        this.gestureDetector.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Sets scale and pan so the image point center sits in the middle of the view.
     */
    public void centerOn(float newScale, PointF center) {
        this.scale = newScale;
        if (this.translate == null) {
            this.translate = new PointF();
        }
        this.translate.set(getViewWidth(this) / 2.0f - center.x * newScale, getViewHeight(this) / 2.0f - center.y * newScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch stops an animation that may be interrupted.
        if (this.animation != null && this.animation.interruptible && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.animation.cancel();
        }
        return this.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zoom left for the next draw takes effect before the view is drawn.
        if (this.pendingCenter != null) {
            centerOn(this.pendingScale, this.pendingCenter);
            this.pendingCenter = null;
            this.doubleTapping = false;
        }
        super.onDraw(canvas);
    }
}
