package libs;

import com.fenbemex.activities.PlayerActivity;

public final class PlayerSeekTask implements Runnable {
    public final byte mode;
    public final PlayerActivity activity;
    public final long position;

    public PlayerSeekTask(PlayerActivity activity, long position, byte variant) {
        this.mode = variant;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        long position = this.position;
        PlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                boolean bool = PlayerActivity.hwSupported;
                // The new video view is attached at 0 or above, so the old view is replaced and
                // playAt restarts playback there; position updates pass through unclamped.
                activity.attachVideoView(Math.max(0L, position));
                break;
            default:
                bool = PlayerActivity.hwSupported;
                activity.updatePosition(position);
                break;
        }
    }
}
