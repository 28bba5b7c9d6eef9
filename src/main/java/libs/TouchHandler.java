package libs;

import android.view.MotionEvent;

/**
 * Reads the parts of a touch event that newer platforms add: the pointers and the pressed mouse
 * buttons.
 */
public class TouchHandler extends ScrollerCompat {

    public TouchHandler(byte kind) {
        super(kind);
    }

    /**
     * The mouse buttons held while the event happened (MotionEvent.BUTTON_* bits).
     */
    public int getButtonState(MotionEvent event) {
        return event.getButtonState();
    }

    @Override
    public int pointerCountOf(MotionEvent motionEvent) {
        return motionEvent.getPointerCount();
    }
}
