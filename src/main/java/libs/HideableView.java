package libs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * The scroll thumb of a web view: shown at the right edge where the page's scroll position puts
 * it while the page scrolls, and hidden again a second after the scrolling stops.
 */
public class HideableView extends ImageView {
    /** The thumb's height in pixels (48 dp). */
    public static final int THUMB_HEIGHT = (int) (48 * Resources.getSystem().getDisplayMetrics().density);

    /** True when the thumb is not to be shown. */
    public boolean disabled;
    /** Posts the hiding. */
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    /** Hides the thumb. */
    public final Runnable hideRunnable = () -> setVisibility(View.INVISIBLE);
    /** The view whose scrolling the thumb shows. */
    public View scrollingView;

    public HideableView(Context context) {
        super(context);
    }

    /** Ties the thumb to the view whose scrolling it shows. */
    public void setupLayout(View scrolling) {
        this.scrollingView = scrolling;
    }

    /**
     * Shows the thumb at the scroll position, a fraction from 0 (top) to 1 (bottom) of the
     * scrolling view's height; the pending hiding is put off.
     */
    public void setScrollPosition(float fraction) {
        if (disabled || scrollingView == null) {
            return;
        }
        float f = Math.max(0f, Math.min(1f, fraction));
        setTranslationY(f * Math.max(0, scrollingView.getHeight() - THUMB_HEIGHT));
        hideHandler.removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
    }
}
