package libs;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.widgets.MiWebView;

/**
 * Feeds a web view's touches to its gesture detector and leaves them to the view as well.
 */
public final class WebTouchListener implements View.OnTouchListener {
    public final MiWebView view;
    public final GestureDetector detector;

    public WebTouchListener(MiWebView view, GestureDetector detector) {
        this.view = view;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
