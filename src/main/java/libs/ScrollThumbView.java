/*
 * Draggable thumb that setupLayout places in a ScrollableLayout, kept as track. Dragging moves it
 * along the track's axis within the track length less 55 dp and scrolls the track to the matching
 * fraction, while setScroll places it from a fraction of the track length. Each touch release and
 * each setScroll posts hideTask on the main handler one second later. position, the thumb's place
 * scaled to its own size, is shared by both paths; until setupLayout runs, touches go to the
 * superclass and setScroll only changes visibility.
 */
package libs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public final class ScrollThumbView extends ScrollableLayout {
    public ScrollableLayout track;
    public float dragOffset;
    public Drawable backgroundDrawable;
    public final Handler handler;
    public final PlayerTask2 hideTask;
    public Context context;
    public float position = 0.0F;

    public ScrollThumbView(Context context) {
        super(context, null, 0);
        this.vertical = true;
        this.handler = HandlerUtils.getMainHandler();
        this.hideTask = new PlayerTask2(this, (byte) 29);
    }

    /**
     * Non-finite values are ignored. value minus position is the wanted offset, clamped to 0 up to
     * the track length less 55 dp; the coordinate actually set is turned back into position as
     * (coordinate + old position) / track size * thumb size. Vertical example: track 1000 px,
     * thumb 100 px, position 0, value 300 gives setY(300) and position 30.
     */
    private void setPosition(float value) {
        if (!Float.isInfinite(value) && !Float.isNaN(value)) {
            float trackLength = this.track.vertical ? (float) this.track.getViewHeight() : (float) this.track.getViewWidth();
            float calculatedOffset = value - this.position;
            if (calculatedOffset < 0.0F) {
                calculatedOffset = 0.0F;
            } else if (calculatedOffset > trackLength - (float) UiUtils.dpToPx(this.context, 55)) {
                calculatedOffset = trackLength - (float) UiUtils.dpToPx(this.context, 55);
            }
            if (this.track.vertical) {
                Method method = MethodCache.cachedMethod;
                this.setY(calculatedOffset);
            } else {
                Method method = MethodCache.cachedMethod;
                this.setX(calculatedOffset);
            }
            float coordinate;
            float currentPosition;
            int size;
            if (this.track.vertical) {
                coordinate = this.getY();
                currentPosition = this.position;
                size = this.getHeight();
            } else {
                coordinate = this.getX();
                currentPosition = this.position;
                size = this.getWidth();
            }

            int trackSize = this.track.vertical ? this.track.getViewHeight() : this.track.getViewWidth();
            this.position = (coordinate + currentPosition) / (float) trackSize * (float) size;
            this.invalidate();
        }
    }

    @Override
    public final boolean canScroll() {
        return this.track != null && this.track.canScroll();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return !this.canScroll() ? super.onTouchEvent(event) : this.onDragTouchEvent(event);
    }

    /**
     * Codes follow MotionEvent: up (1), cancel (3) and pointer up (6) post hideTask one second
     * later and consume the event; down (0), move (2) and pointer down (5) reach the drag code
     * below; any other code goes to the superclass.
     */
    private boolean onDragTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case 0:
            default:
                if (event.getAction() != 0) {
                    if (event.getAction() == 1) {
                        this.handler.postDelayed(this.hideTask, 1000L);
                        return true;
                    }

                    if (event.getAction() != 2) {
                        if (event.getAction() == 3) {
                            this.handler.postDelayed(this.hideTask, 1000L);
                            return true;
                        }

                        if (event.getAction() != 5) {
                            if (event.getAction() == 6) {

                                this.handler.postDelayed(this.hideTask, 1000L);
                                return true;
                            }

                            return super.onTouchEvent(event);
                        }
                    }
                }

                this.track.stopScroll();
                this.handler.removeCallbacks(this.hideTask);
                // Only on down and pointer down is the finger's distance from the thumb edge
                // recorded, so later moves keep the same grab point instead of snapping the edge
                // to the finger.
                if (event.getAction() != 2 && this.track.vertical) {
                    this.dragOffset = event.getRawY() - this.getY();
                    Method method = MethodCache.cachedMethod;
                } else if (event.getAction() != 2) {
                    this.dragOffset = event.getRawX() - this.getX();
                    Method method = MethodCache.cachedMethod;
                }

                // Adding position cancels its subtraction in setPosition; the track then gets
                // position over thumb size, so position 30 on a 100 px thumb scrolls it to 0.3.
                if (this.track.vertical) {
                    this.setPosition(event.getRawY() - this.dragOffset + this.position);
                    this.track.scrollTo(this.position / (float) this.getHeight(), false);
                } else {
                    this.setPosition(event.getRawX() - this.dragOffset + this.position);
                    this.track.scrollTo(this.position / (float) this.getWidth(), false);
                }

                return true;
        }
    }

    public final void setPageNum(int number) {
    }

    public final void setScroll(float f) {
        // When already visible, the pending hide is pushed back to one second from now. A hidden
        // thumb is shown and hides again after one second.
        if (this.getVisibility() == 0) {
            this.handler.removeCallbacks(this.hideTask);
            this.handler.postDelayed(this.hideTask, 1000L);
        } else {
            this.setVisibility(View.VISIBLE);
            this.handler.postDelayed(this.hideTask, 1000L);
        }

        // f is a fraction of the track length along its axis: 0.5 on an 800 px track passes 400 to
        // setPosition.
        int trackLength;
        if (this.track != null) {
            if (this.track.vertical) {
                int viewHeight = track.getViewHeight();
                trackLength = viewHeight;
            } else {
                int viewWidth = track.getViewWidth();
                trackLength = viewWidth;
            }

            float length = (float) trackLength;
            this.setPosition(length * f);
        }
    }

    public final void setupLayout(ScrollableLayout parent) {
        if (FeatureFlags.supportsSetBackground()) {
            this.setBackground(this.backgroundDrawable);
        } else {
            this.setBackgroundDrawable(this.backgroundDrawable);
        }

        // Wrap-content width (-2) and a 55 dp height, the same bound setPosition clamps by; rule
        // 11 is RelativeLayout.ALIGN_PARENT_RIGHT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, UiUtils.dpToPx(this.context, 55));

        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(11);
        parent.addView(this, layoutParams);
        // Set only after addView, so canScroll stays false until the thumb is attached.
        this.track = parent;
    }
}
