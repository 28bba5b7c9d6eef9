package libs;

import com.fenbemex.activities.PlayerActivity;

/** Pauses (true) or resumes (false) the player on the thread of its handler (kind 11: a remote renderer asked). */
public final class BooleanTask implements Runnable {
    public final Object activity;
    public final boolean pause;
    public final byte kind;

    public BooleanTask(Object activity, boolean pause, byte kind) {
        this.activity = activity;
        this.pause = pause;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((PlayerActivity) this.activity).setPlayState(this.pause);
    }
}
