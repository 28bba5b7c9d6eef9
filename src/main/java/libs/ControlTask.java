package libs;

import com.fenbemex.activities.PlayerActivity;

/** Closes the player on the thread of its handler (kind 4: a remote renderer asked it to stop). */
public final class ControlTask implements Runnable {
    public final Object activity;
    public final byte kind;

    public ControlTask(Object activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((PlayerActivity) this.activity).exitPlayer();
    }
}
