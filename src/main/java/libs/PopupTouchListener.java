package libs;

import android.os.Handler;
import android.view.MotionEvent;
import android.widget.PopupWindow;

public final class PopupTouchListener implements android.view.View.OnTouchListener {
    public final Holder owner;

    public PopupTouchListener(final Holder parent) {
        owner = parent;
    }

    @Override
    public final boolean onTouch(final android.view.View view, final MotionEvent event) {
        Holder caller = this.owner;
        ViewUpdateRunnable runnable = caller.updateRunnable;
        Handler handler = caller.handler;
        PopupWindow popUp = caller.popup;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A press inside the showing popup schedules the update after 250 ms, and a release
        // or a cancelled gesture removes it. Returning false lets the touch propagate.
        if (action == 0 && popUp != null && popUp.isShowing() && x >= 0 && x < popUp.getWidth() && y >= 0 && y < popUp.getHeight()) {
            handler.postDelayed(runnable, 250L);
        } else if (action == 1 || action == 3) {
            handler.removeCallbacks(runnable);
        }
        return false;
    }
}
