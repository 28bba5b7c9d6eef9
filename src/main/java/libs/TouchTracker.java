package libs;

import android.view.MotionEvent;

/**
 * Receives the touch events of a view to follow a gesture (a drag detector or a gesture detector).
 */
public interface TouchTracker {
    /**
     * Handles one event; true when it was used.
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * Feeds an event to the tracker when its result is not needed.
     */
    default void track(MotionEvent event) {
        onTouchEvent(event);
    }
}
