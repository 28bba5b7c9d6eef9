/*
 * Scrolls a FileGridView on its own while a touch point sits beyond its top or bottom edge
 * threshold. Touch y values go to updateTouchPosition, which picks a direction and calls
 * startScroll or stopScroll. startScroll posts this Runnable, and run reposts itself on each pass
 * until stopScroll sets the state to NONE. Each pass scrolls by an amount scaled to how far the
 * touch is past the edge and how much time has elapsed.
 */
package libs;

import android.view.View;

public final class EdgeAutoScroller implements Runnable {

    public static final byte SCROLL_STATE_DOWN_STARTED = 0;
    public static final byte SCROLL_STATE_UP_STARTED = 1;
    public static final byte SCROLL_STATE_NONE = 2;

    public float bottomEdge;
    public float topEdge;
    public float speedFactor;
    public long lastTime;
    public byte scrollState;
    public int scrollDelta;
    public int lastDelta;
    public int maxStep;
    public int touchY;
    public FileGridView listView;

    public final void updateTouchPosition(int y, FileGridView listView){
        touchY = y;
        // The grid is swapped only when its id differs, and only a newly bound grid is checked for
        // being empty.
        if(this.listView == null || this.listView.getId() != listView.getId()){
            this.listView = listView;
            if(listView.getCount() <= 0){
                stopScroll();
                return;
            }
        }

        // A touch below bottomEdge uses UP_STARTED and one above topEdge uses DOWN_STARTED. A
        // reversal stops first, because startScroll ignores calls unless the state is NONE.
        if (touchY > bottomEdge) {
            if (scrollState == SCROLL_STATE_DOWN_STARTED) {
                stopScroll();
            }
            startScroll(SCROLL_STATE_UP_STARTED);
        } else if (touchY < topEdge) {
            if (this.scrollState == SCROLL_STATE_UP_STARTED) {
                stopScroll();
            }
            startScroll(SCROLL_STATE_DOWN_STARTED);
        } else if(this.scrollState != SCROLL_STATE_NONE){
            stopScroll();
        }
    }

    public final void startScroll(int scrollState) {
        if (this.scrollState == SCROLL_STATE_NONE) {
            int first = listView.getFirstCompletelyVisiblePosition();
            int last = listView.getLastCompletelyVisiblePosition();
            // Already at the very top or bottom: nothing to scroll
            if (scrollState == SCROLL_STATE_DOWN_STARTED && first == 0){
                View view = listView.getChildAt(first);
                if(view == null || view.getTop() == listView.getPaddingTop())
                    return;
            }
            if (scrollState == SCROLL_STATE_UP_STARTED && last == listView.getCount()-1){
                View view = listView.getChildAt(last-first);
                if(view == null || view.getBottom() == listView.getHeight())
                    return;
            }
            this.scrollState = (byte) scrollState;
            lastTime = System.currentTimeMillis();
            listView.post(this);
        }
    }

    public final void stopScroll() {
        if (scrollState != SCROLL_STATE_NONE) {
            scrollState = SCROLL_STATE_NONE;
        }
        if (listView != null) {
            listView.removeCallbacks(this);
        }
    }

    @Override
    public final void run() {
        if (scrollState == SCROLL_STATE_NONE) {
            listView.removeCallbacks(this);
            return;
        }
        long now = System.currentTimeMillis();
        long timeTaken = now - lastTime;
        lastTime = now;
        // For example, topEdge 100, touchY 60, speedFactor 0.05 and 16 ms elapsed give 40 * 0.05 *
        // 16 = 32, so scrollBy(0, -32); past bottomEdge the sign flips.
        float factor = (scrollState == SCROLL_STATE_DOWN_STARTED ? topEdge : bottomEdge) - touchY;
        scrollDelta = (int) (factor * speedFactor * timeTaken);
        if (scrollDelta != 0) {
            // The delta is clamped to maxStep in size only when it grows past the previous pass's
            // delta.
            if (scrollState == SCROLL_STATE_DOWN_STARTED && scrollDelta > 0 && scrollDelta > lastDelta){
                scrollDelta = Math.min(maxStep, scrollDelta);
            }else if (scrollState == SCROLL_STATE_UP_STARTED && scrollDelta < 0 && scrollDelta < lastDelta){
                scrollDelta = Math.max(-maxStep, scrollDelta);
            }
            listView.scrollBy(0, -scrollDelta);
            lastDelta = scrollDelta;
        }
        listView.post(this);
    }
}
