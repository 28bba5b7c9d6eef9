package libs;

import android.os.Binder;

import java.util.concurrent.Callable;

/**
 * The computation of an AsyncTaskBase: doInBackground with the params execute was given, on a
 * pool thread at background priority.
 */
public final class AsyncTaskCallable implements Callable {
    public final AsyncTaskBase task;
    public java.lang.Object[] params;

    public AsyncTaskCallable(AsyncTaskBase task) {
        this.task = task;
    }

    @Override
    public java.lang.Object call() {
        AsyncTaskBase.setBackgroundPriority();
        java.lang.Object result = task.doInBackground(params);
        Binder.flushPendingCommands();
        return result;
    }
}
