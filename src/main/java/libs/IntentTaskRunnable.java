package libs;

import android.content.Intent;

/** Runs a task intent (com.fenbemex.ACTION_TASK) from the deep-link screen; see IntentTask kind 2. */
public final class IntentTaskRunnable implements Runnable {
    public final Intent intent;
    /** The delay in milliseconds before the task runs. */
    public final long delay;

    public IntentTaskRunnable(Intent intent, long delay) {
        this.intent = intent;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
        }
        new IntentTask(intent, (byte) 2).run();
    }
}
