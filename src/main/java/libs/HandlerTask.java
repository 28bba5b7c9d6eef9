package libs;

import android.os.Handler;

/**
 * A redraw of the code editor's text view run on its handler; posting it again while it waits
 * moves it instead of queueing a second one.
 */
public final class HandlerTask implements Runnable {
    public final EditorTextView view;
    public final Handler handler;

    public HandlerTask(EditorTextView view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    /**
     * Runs the redraw after delayMillis.
     */
    public void post(long delayMillis) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMillis);
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
