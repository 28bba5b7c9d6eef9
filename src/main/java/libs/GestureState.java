package libs;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A gesture detector worked out in code from the touch events (the one used where the platform's
 * detector is not): it reports down, show press, single tap, long press, scroll and fling to the
 * listener, and single tap confirmed, double tap and the double tap's events to the listener's
 * double-tap side when it has one. The timed reports (show press, long press and single tap
 * confirmed) come through {@link MultiModeHandler} messages 1, 2 and 3.
 */
public final class GestureState implements TouchTracker {
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP = 3;
    private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    public final GestureDetector.OnGestureListener listener;
    public GestureDetector.OnDoubleTapListener doubleTapListener;
    public final Handler handler;
    /** The down event of the gesture in progress. */
    public MotionEvent currentDown;
    /** The up event of the gesture before it, for telling a double tap. */
    public MotionEvent previousUp;
    /** Whether the finger is still down. */
    public boolean deferConfirm;
    /** Whether a single tap was confirmed while the finger was still down. */
    public boolean pendingSingleTap;
    public boolean inLongPress;
    public boolean isDoubleTapping;
    public boolean alwaysInTapRegion;
    public boolean alwaysInBiggerTapRegion;
    public boolean longPressEnabled = true;
    public float lastFocusX;
    public float lastFocusY;
    public float downFocusX;
    public float downFocusY;
    public VelocityTracker velocityTracker;
    private final int touchSlopSquare;
    private final int doubleTapSlopSquare;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;

    public GestureState(Context context, GestureDetector.OnGestureListener listener) {
        this.handler = new MultiModeHandler(this);
        this.listener = listener;
        if (listener instanceof GestureDetector.OnDoubleTapListener) {
            this.doubleTapListener = (GestureDetector.OnDoubleTapListener) listener;
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        this.minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.touchSlopSquare = touchSlop * touchSlop;
        this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    /**
     * Follows one touch event; true when a listener used it. Several pointers are followed by
     * their focus (the mean of their positions).
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerUp ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        int div = pointerUp ? count - 1 : count;
        float focusX = sumX / div;
        float focusY = sumY / div;

        boolean handled = false;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                this.downFocusX = this.lastFocusX = focusX;
                this.downFocusY = this.lastFocusY = focusY;
                cancelTaps();
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                this.downFocusX = this.lastFocusX = focusX;
                this.downFocusY = this.lastFocusY = focusY;
                // A pointer going up the other way from the rest ends a possible fling.
                this.velocityTracker.computeCurrentVelocity(1000, this.maximumFlingVelocity);
                int upIndex = ev.getActionIndex();
                int id1 = ev.getPointerId(upIndex);
                float x1 = this.velocityTracker.getXVelocity(id1);
                float y1 = this.velocityTracker.getYVelocity(id1);
                for (int i = 0; i < count; i++) {
                    if (i == upIndex) {
                        continue;
                    }
                    int id2 = ev.getPointerId(i);
                    float dot = x1 * this.velocityTracker.getXVelocity(id2) + y1 * this.velocityTracker.getYVelocity(id2);
                    if (dot < 0) {
                        this.velocityTracker.clear();
                        break;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:
                if (this.doubleTapListener != null) {
                    boolean hadTapMessage = this.handler.hasMessages(TAP);
                    if (hadTapMessage) {
                        this.handler.removeMessages(TAP);
                    }
                    if (this.currentDown != null && this.previousUp != null && hadTapMessage
                            && isConsideredDoubleTap(this.currentDown, this.previousUp, ev)) {
                        this.isDoubleTapping = true;
                        handled = this.doubleTapListener.onDoubleTap(this.currentDown);
                        handled |= this.doubleTapListener.onDoubleTapEvent(ev);
                    } else {
                        this.handler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
                    }
                }
                this.downFocusX = this.lastFocusX = focusX;
                this.downFocusY = this.lastFocusY = focusY;
                if (this.currentDown != null) {
                    this.currentDown.recycle();
                }
                this.currentDown = MotionEvent.obtain(ev);
                this.alwaysInTapRegion = true;
                this.alwaysInBiggerTapRegion = true;
                this.deferConfirm = true;
                this.inLongPress = false;
                this.pendingSingleTap = false;
                if (this.longPressEnabled) {
                    this.handler.removeMessages(LONG_PRESS);
                    this.handler.sendEmptyMessageAtTime(LONG_PRESS, this.currentDown.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT);
                }
                this.handler.sendEmptyMessageAtTime(SHOW_PRESS, this.currentDown.getDownTime() + TAP_TIMEOUT);
                handled |= this.listener.onDown(ev);
                break;

            case MotionEvent.ACTION_MOVE: {
                if (this.inLongPress) {
                    break;
                }
                float scrollX = this.lastFocusX - focusX;
                float scrollY = this.lastFocusY - focusY;
                if (this.isDoubleTapping) {
                    handled |= this.doubleTapListener.onDoubleTapEvent(ev);
                } else if (this.alwaysInTapRegion) {
                    int deltaX = (int) (focusX - this.downFocusX);
                    int deltaY = (int) (focusY - this.downFocusY);
                    int distance = deltaX * deltaX + deltaY * deltaY;
                    if (distance > this.touchSlopSquare) {
                        handled = this.listener.onScroll(this.currentDown, ev, scrollX, scrollY);
                        this.lastFocusX = focusX;
                        this.lastFocusY = focusY;
                        this.alwaysInTapRegion = false;
                        this.handler.removeMessages(TAP);
                        this.handler.removeMessages(SHOW_PRESS);
                        this.handler.removeMessages(LONG_PRESS);
                    }
                    if (distance > this.touchSlopSquare) {
                        this.alwaysInBiggerTapRegion = false;
                    }
                } else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
                    handled = this.listener.onScroll(this.currentDown, ev, scrollX, scrollY);
                    this.lastFocusX = focusX;
                    this.lastFocusY = focusY;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                this.deferConfirm = false;
                MotionEvent currentUp = MotionEvent.obtain(ev);
                if (this.isDoubleTapping) {
                    handled |= this.doubleTapListener.onDoubleTapEvent(ev);
                } else if (this.inLongPress) {
                    this.handler.removeMessages(TAP);
                    this.inLongPress = false;
                } else if (this.alwaysInTapRegion) {
                    handled = this.listener.onSingleTapUp(ev);
                    if (this.pendingSingleTap && this.doubleTapListener != null) {
                        this.doubleTapListener.onSingleTapConfirmed(ev);
                    }
                } else {
                    // A fling needs enough speed on either axis.
                    int pointerId = ev.getPointerId(0);
                    this.velocityTracker.computeCurrentVelocity(1000, this.maximumFlingVelocity);
                    float velocityY = this.velocityTracker.getYVelocity(pointerId);
                    float velocityX = this.velocityTracker.getXVelocity(pointerId);
                    if (Math.abs(velocityY) > this.minimumFlingVelocity || Math.abs(velocityX) > this.minimumFlingVelocity) {
                        handled = this.listener.onFling(this.currentDown, ev, velocityX, velocityY);
                    }
                }
                if (this.previousUp != null) {
                    this.previousUp.recycle();
                }
                this.previousUp = currentUp;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                this.isDoubleTapping = false;
                this.pendingSingleTap = false;
                this.handler.removeMessages(SHOW_PRESS);
                this.handler.removeMessages(LONG_PRESS);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;

            default:
                break;
        }
        return handled;
    }

    /** Drops the gesture in progress and every pending timed report. */
    private void cancel() {
        this.handler.removeMessages(SHOW_PRESS);
        this.handler.removeMessages(LONG_PRESS);
        this.handler.removeMessages(TAP);
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        this.isDoubleTapping = false;
        this.deferConfirm = false;
        this.alwaysInTapRegion = false;
        this.alwaysInBiggerTapRegion = false;
        this.pendingSingleTap = false;
        this.inLongPress = false;
    }

    /** A second pointer ends any tap: the timed reports are dropped. */
    private void cancelTaps() {
        this.handler.removeMessages(SHOW_PRESS);
        this.handler.removeMessages(LONG_PRESS);
        this.handler.removeMessages(TAP);
        this.isDoubleTapping = false;
        this.alwaysInTapRegion = false;
        this.alwaysInBiggerTapRegion = false;
        this.pendingSingleTap = false;
        this.inLongPress = false;
    }

    /**
     * Whether the new down makes a double tap with the tap before: the first tap stayed in its
     * region, the second came soon enough and near enough.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (!this.alwaysInBiggerTapRegion) {
            return false;
        }
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < this.doubleTapSlopSquare;
    }
}
