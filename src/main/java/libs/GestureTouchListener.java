package libs;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a web view's touches to its gesture detector and leaves them to the view as well.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final XmlWebView view;
    public final GestureDetector detector;
    public final byte kind;

    public GestureTouchListener(XmlWebView view, GestureDetector detector, byte kind) {
        this.view = view;
        this.detector = detector;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
