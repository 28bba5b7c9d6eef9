package libs;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture handling of TapListener under the name some views use: the type tells which kind
 * of view the target is (1 draggable list view, 3 gesture frame, 5 swipe menu layout, ...), and
 * every callback is TapListener's for that type.
 */
public final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TapListener listener;

    public TouchGestureListener(Object target, byte type) {
        this.listener = new TapListener(target, type);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return listener.onDoubleTap(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return listener.onDown(event);
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
        return listener.onFling(first, second, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        listener.onLongPress(event);
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
        return listener.onScroll(first, second, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return listener.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return listener.onSingleTapUp(event);
    }
}
