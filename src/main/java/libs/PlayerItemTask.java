package libs;

import com.fenbemex.activities.PlayerActivity;

/**
 * Runs on the player screen after the current item was handed to another app: the built-in
 * player closes.
 */
public final class PlayerItemTask implements Runnable {
    public final PlayerActivity activity;
    public final PlaybackController controller;
    public final AppInfo item;
    public final byte kind;

    public PlayerItemTask(PlayerActivity activity, PlaybackController controller, AppInfo item, byte kind) {
        this.activity = activity;
        this.controller = controller;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (controller.currentItem == item) {
            controller.pause(false);
        }
        activity.exitPlayer();
    }
}
