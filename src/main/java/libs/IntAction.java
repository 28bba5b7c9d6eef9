package libs;

import com.fenbemex.activities.BaseActivity;

/**
 * An orientation request of a screen, carried from a worker thread to the UI thread. Mode 0 runs
 * off the UI thread and hands the value on through {@link BaseActivity#postToUiThread(int)};
 * mode 1 runs on the UI thread and applies it with {@link BaseActivity#lockOrientation(int)}.
 */
public final class IntAction implements Runnable {
    public final BaseActivity activity;
    public final int value;
    public final byte mode;

    public IntAction(BaseActivity activity, int value, byte mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            activity.postToUiThread(value);
        } else {
            activity.lockOrientation(value);
        }
    }
}
