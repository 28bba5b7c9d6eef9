/*
 * Reads fields packed into a MotionEvent action, and picks a touch handler for the platform level
 * once, when the class loads.
 */
package libs;

import android.view.MotionEvent;

public abstract class TouchUtils {
    public static ScrollerCompat touchHandler;

    public static int getPointerIndex(MotionEvent event) {
        // Bits 8 to 15 hold the pointer index: action 0x0105 gives 1.
        return (event.getAction() & 0xff00) >> 8;
    }
    public static int getMaskedAction(MotionEvent event) {
        // The low 8 bits: action 0x0105 gives 5.
        return event.getAction() & 0xff;
    }

    static {
        // Levels are tested from newest to oldest, so the first check that passes decides the
        // handler.
        if (FeatureFlags.atLeastIceCreamSandwich()) {
            touchHandler = new MouseButtonTouchHandler((byte) 1);
        } else if (FeatureFlags.atLeastGingerbread()) {
            touchHandler = new TouchHandlerCompat((byte) 1);
        } else {
            touchHandler = new ScrollerCompat((byte) 1);
        }
    }
}
