package libs;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbemex.widgets.MiWebView;

/**
 * A scroll thumb at the right edge of a web view: it shows where the page is, hides a second
 * after the last scroll, and scrolls the page when dragged.
 */
public final class ScrollBarView extends View {
    /** True while the user drags the thumb; the view's own scroll updates are ignored then. */
    public boolean dragging;
    /** The thumb position: 0 at the top, 1 at the bottom. */
    public float position;
    public PositionOffsetTarget target;
    private float grabOffset;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                setVisibility(View.INVISIBLE);
            }
        }
    };

    public ScrollBarView(Context context) {
        super(context);
    }

    /** Sizes the thumb for the right edge of the view's container and scrolls view when dragged. */
    public void setupLayout(MiWebView view) {
        this.target = view;
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new FrameLayout.LayoutParams((int) (24 * density), (int) (48 * density), Gravity.TOP | Gravity.END));
    }

    /** Moves the thumb to the fraction of the track, clamped to 0..1. */
    public void setScroll(float fraction) {
        if (Float.isNaN(fraction)) {
            return;
        }
        position = Math.max(0f, Math.min(1f, fraction));
        View parent = (View) getParent();
        if (parent != null) {
            setTranslationY(position * (parent.getHeight() - getHeight()));
        }
    }

    /** Shows the thumb and hides it again a second later. */
    public void show() {
        setVisibility(View.VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, 1000L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        int track = parent == null ? 0 : parent.getHeight() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                grabOffset = event.getY();
                removeCallbacks(hideTask);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (track > 0) {
                    float top = getTranslationY() + event.getY() - grabOffset;
                    setScroll(top / track);
                    if (target != null) {
                        target.setPositionOffset(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                show();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
