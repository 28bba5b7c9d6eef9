package libs;

import com.fenbemex.activities.PlayerActivity;

/**
 * Hands a flag to the player screen on its own thread, chosen by kind. Kind 11 is a media button
 * without the player service: true pauses playback, false resumes it, as the screen's play
 * button does.
 */
public final class FlagRunnable implements Runnable {
    public final ResolvedActivity bridge;
    public final boolean flag;
    public final byte kind;

    public FlagRunnable(ResolvedActivity bridge, boolean flag, byte kind) {
        this.bridge = bridge;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerActivity activity = (PlayerActivity) bridge.activity;
        if (activity != null) {
            activity.setPlayState(flag);
        }
    }
}
