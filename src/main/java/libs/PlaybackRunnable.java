package libs;

import com.fenbemex.activities.PlayerActivity;

/**
 * Runs on the player screen when an item starts to play: refreshes its title and puts the seek
 * bar at the start position.
 */
public final class PlaybackRunnable implements Runnable {
    public final ResolvedActivity ui;
    public final String path;
    public final long position;
    public final byte kind;

    public PlaybackRunnable(ResolvedActivity ui, String path, long position, byte kind) {
        this.ui = ui;
        this.path = path;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerActivity activity = (PlayerActivity) ui.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AppLog.debugTagged("Player", "Playing " + path);
        activity.updateTitle();
        activity.updateSeekProgress(Math.max(0L, position));
    }
}
