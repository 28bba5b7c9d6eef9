package libs;

import com.fenbemex.activities.PlayerActivity;

/**
 * Shows a playback error on the player screen. When playback will not move on (last item), the
 * controls show the stopped state too.
 */
public final class UiMessageTask implements Runnable {
    public final ResolvedActivity ui;
    public final String message;
    public final boolean last;
    public final byte kind;

    public UiMessageTask(ResolvedActivity ui, String message, boolean last, byte kind) {
        this.ui = ui;
        this.message = message;
        this.last = last;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerActivity activity = (PlayerActivity) ui.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toaster.showText(StringUtils2.isEmpty(message) ? ResHelper.getString(StringResourceIds.failed) : message);
        activity.playPauseButton.setProgressVisible(false);
        if (last) {
            activity.stopTimers();
            activity.playPauseButton.animateState(true, false);
        }
    }
}
