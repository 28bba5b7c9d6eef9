package libs;

import com.fenbemex.AppImpl;

import com.fenbemex.activities.PlayerActivity;

/**
 * Applies the playback speed chosen on the speed slider; posted 300 ms after the slider stops.
 */
public final class TimeUpdater implements Runnable {
    public final PlayerActivity activity;
    /** The speed to apply, 1.0 for normal speed. */
    public float value = 1.0F;

    public TimeUpdater(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlaybackController controller = AppImpl.piHelper;
        if (controller != null) {
            controller.setSpeed(value);
        }
    }
}
