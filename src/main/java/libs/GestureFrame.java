package libs;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that tells its tap handler of each single tap that no double tap followed; the
 * gestures are read by a {@link TapListener} of kind 3.
 */
public class GestureFrame extends FrameLayout {
    /** Told of single taps; none when null. */
    public TapHandler tapHandler;
    public final GestureDetector gestureDetector;

    public GestureFrame(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context, new TapListener(this, (byte) 3));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
