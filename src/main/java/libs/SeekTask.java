package libs;

import com.fenbemex.activities.PlayerActivity;

/** Moves the player to a position in milliseconds on the thread of its handler. */
public final class SeekTask implements Runnable {
    public final Object activity;
    public final double position;

    public SeekTask(Object activity, double position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ((PlayerActivity) this.activity).seekTo((long) this.position);
    }
}
