/*
 * Binds a request to a progress dialog state through host, then restarts that state's progress
 * updater with new figures. Pending posts of the updater are removed before its fields are
 * overwritten, and it is posted again after 10 ms, so only the newly posted run stays queued.
 */
package libs;

import android.os.Handler;

public final class DelayedPostTask implements Runnable {

    public final TagHelper host;
    public final ProgressDialog state;

    public final long delay;
    public final long period;
    public final ArchiveSource request;
    public final float scale;
    public final java.lang.String text;

    public DelayedPostTask(TagHelper host, ArchiveSource request, ProgressDialog state, long delay, long period, float f, java.lang.String str) {
        this.host = host;
        this.request = request;
        this.state = state;
        this.delay = delay;
        this.period = period;
        this.scale = f;
        this.text = str;
    }

    @Override
    public final void run() {
        this.host.bind(this.request, this.state);
        final boolean flag = this.request.perSecond;

        final Handler handler = this.state.handler;
        final ProgressUpdater progressUpdater = this.state.progressUpdater;
        handler.removeCallbacks(progressUpdater);
        // delay is stored as total, period as done, scale as speed and text as sizeText; perSecond
        // comes from the request rather than from this task.
        progressUpdater.total = this.delay;
        progressUpdater.done = this.period;
        progressUpdater.speed = this.scale;
        progressUpdater.sizeText = this.text;
        progressUpdater.perSecond = flag;
        handler.postDelayed(progressUpdater, 10L);
    }
}
