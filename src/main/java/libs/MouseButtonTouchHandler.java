/*
 * Touch handler that reports a motion event's button state only while FeatureFlags is enabled, and
 * 0 otherwise.
 */
package libs;

import android.view.MotionEvent;

public final class MouseButtonTouchHandler extends TouchHandler {
    @Override
    public final int getButtonState(MotionEvent event) {
        return FeatureFlags.isEnabled() ? event.getButtonState() : 0;
    }

    public MouseButtonTouchHandler(byte kind) {
        super(kind);
    }
}
