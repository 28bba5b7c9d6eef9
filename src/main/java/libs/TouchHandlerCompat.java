package libs;

import android.view.MotionEvent;

/**
 * The touch reader for platforms that report several pointers but no mouse buttons.
 */
public final class TouchHandlerCompat extends ScrollerCompat {

    public TouchHandlerCompat(byte kind) {
        super(kind);
    }

    @Override
    public int pointerCountOf(MotionEvent motionEvent) {
        return motionEvent.getPointerCount();
    }
}
