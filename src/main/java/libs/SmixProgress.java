package libs;

import android.app.Activity;

import com.fenbemex.libs.MixBox$OnProgressListener;

/**
 * Follows scrypt's mixing step: keeps the step reached in progress[0] and stops the work when
 * the mixing thread is interrupted or the activity that asked for it is finishing.
 */
public final class SmixProgress implements MixBox$OnProgressListener {

    public final Activity activity;
    public final long[] progress;
    /** Number of steps in all (2N). */
    public final long total;
    public final Thread thread;

    public SmixProgress(Activity activity, long[] progress, long total, Thread thread) {
        this.activity = activity;
        this.progress = progress;
        this.total = total;
        this.thread = thread;
    }

    @Override
    public final boolean onProgress(long step) {
        progress[0] = step;
        if (thread.isInterrupted()) {
            return false;
        }
        return activity == null || !activity.isFinishing();
    }
}
