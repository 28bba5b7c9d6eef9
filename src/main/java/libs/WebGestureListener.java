package libs;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenbemex.widgets.MiWebView;

/**
 * Reports single taps on a web view to its event listener; the tap still reaches the page.
 */
public final class WebGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MiWebView view;

    public WebGestureListener(MiWebView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        WebEventListener listener = view.eventListener;
        if (listener != null) {
            listener.onSingleTap();
        }
        return false;
    }
}
