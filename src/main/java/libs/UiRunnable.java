package libs;

import com.fenbemex.activities.ToolbarActivity;

/**
 * System bar work of a viewer screen on the UI thread: kind 5 enters immersive mode again; kind
 * 3 runs after the sensor turned the screen and brings the system bars back to the screen's
 * mode.
 */
public final class UiRunnable implements Runnable {
    public final ToolbarActivity activity;
    public final byte kind;

    public UiRunnable(ToolbarActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                activity.setImmersiveMode(true);
                return;
            default:
                activity.refreshSystemBars();
                return;
        }
    }
}
