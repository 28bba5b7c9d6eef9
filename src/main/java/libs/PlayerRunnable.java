package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

/**
 * The player screen's delayed tasks: 0 hides the volume panel, 1 the brightness panel, 2 releases
 * the player when picture-in-picture was closed, 3 shows the subtitle for the current position,
 * 4 is the one-second timer tick and 5 hides the controls.
 */
public final class PlayerRunnable implements Runnable {
    public final PlayerActivity activity;
    public final byte kind;

    public PlayerRunnable(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerActivity activity = this.activity;
        switch (kind) {
            case 0:
                PlayerActivity.fadeView(activity.volumePanel, false);
                return;
            case 1:
                PlayerActivity.fadeView(activity.brightnessPanel, false);
                return;
            case 2:
                // Still out of picture-in-picture 2 s after it changed: the window was closed.
                if (!activity.isInPipMode()) {
                    activity.releasePlayer();
                }
                return;
            case 3: {
                PlaybackController controller = AppImpl.piHelper;
                SubtitleData subtitle = controller == null || controller.currentItem == null ? null : controller.currentItem.subtitle;
                if (subtitle == null) {
                    return;
                }
                String text = subtitle.textAt(controller.getPosition());
                activity.subtitleView.setText(text == null ? "" : text);
                return;
            }
            case 4:
                // The tick clears the guard so updateTimer schedules the next one.
                activity.timerRunning = false;
                activity.updateTimer();
                return;
            default:
                activity.toggleControls(false);
        }
    }
}
