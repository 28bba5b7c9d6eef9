/*
 * Runnable that starts a prepared task on the context's handler thread. It marks the task id as
 * current on progress and submits the request path with a TaskIdAction. It then schedules an
 * ArchiveDispatchTask 300 ms later and posts a DialogTask right away. Any Throwable in these steps
 * is logged, the current id is cleared and an ErrorRunnable is posted for the activity.
 */
package libs;

import android.app.Activity;
import android.os.Handler;

import java.util.Properties;

public final class ExecuteTask implements Runnable {
    public final ActivityContext context;
    public final ArchiveOptions progress;
    public final String taskId;
    public final FileInfo request;
    public final FileJob task;
    public final String taskName;
    public final ArchiveOptions callback;
    public final Properties properties;
    public final MessageDialog listener;
    public final Activity activity;

    /**
     * Only stores the arguments; nothing runs until run() is called, and the fields never change
     * after this.
     */
    public ExecuteTask(ActivityContext context, ArchiveOptions progress, String taskId,
                FileInfo request, FileJob task, String taskName, ArchiveOptions callback,
                Properties properties, MessageDialog listener, Activity activity) {
        this.context = context;
        this.progress = progress;
        this.taskId = taskId;
        this.request = request;
        this.task = task;
        this.taskName = taskName;
        this.callback = callback;
        this.properties = properties;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // region Variable initialization
        ArchiveOptions progress = this.progress;
        String taskId = this.taskId;
        FileInfo request = this.request;
        FileJob task = this.task;
        String taskName = this.taskName;
        ArchiveOptions callback = this.callback;
        Properties properties = this.properties;
        MessageDialog listener = this.listener;
        ActivityContext context = this.context;
        Handler handler = context.handler;
        // endregion

        try {
            // The current id is set before submit, so the catch must reset it to null if a later
            // step fails.
            progress.setCurrent(taskId);
            progress.submit(request.path, new TaskIdAction(taskId, (byte) 0));
            // The cast throws ClassCastException when the job is not an ArchiveSource, and the
            // catch handles it. Because of the 300 ms delay, the DialogTask posted next runs first
            // on the same handler.
            handler.postDelayed(new ArchiveDispatchTask(context, (ArchiveSource) task, taskName, callback, taskId, properties, (byte) 3), 300L);
            handler.post(new DialogTask(listener, (byte) 16));
        } catch (Throwable th) {
            Logger3.errorFormat("ExecuteUtil", "EUK", StringUtils.describe(th));
            progress.setCurrent(null);
            handler.post(new ErrorRunnable(activity, (byte) 0));
        }
    }
}
