package libs;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work run off the main thread whose result comes back on it: doInBackground runs on a pool
 * thread, then onPostExecute (or onCancelled once cancelled) on the main thread.
 */
public abstract class AsyncTaskBase {
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * The pool the tasks run on; SerialExecutor hands it one runnable at a time.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), THREAD_FACTORY);

    static {
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * The executors {@link #log} starts a task on: the pool, where tasks run side by side, or
     * one task at a time, in order.
     */
    public static final Executor LEVEL_FLAGGED = THREAD_POOL_EXECUTOR;
    public static final Executor LEVEL_DEFAULT = new SerialExecutor();

    private static Handler mainHandler;

    /**
     * Set once the task is cancelled; a finished computation then posts no result.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AsyncTaskCallable worker;
    public final TaskFuture future;
    /**
     * Another name of future.
     */
    public final TaskFuture result;
    /**
     * False until execute is called; a task runs once.
     */
    public boolean started;

    public AsyncTaskBase() {
        worker = new AsyncTaskCallable(this);
        future = new TaskFuture(this, worker);
        result = future;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The work itself, on a pool thread; its result goes to onPostExecute.
     */
    public abstract java.lang.Object doInBackground(java.lang.Object... params);

    /**
     * Runs on the main thread before doInBackground. Does nothing unless overridden.
     */
    public void onPreExecute() {
    }

    /**
     * Runs on the main thread with doInBackground's result. Does nothing unless overridden.
     */
    public void onPostExecute(java.lang.Object result) {
    }

    /**
     * Runs on the main thread instead of onPostExecute once the task was cancelled.
     */
    public void onCancelled(java.lang.Object result) {
        onCancelled();
    }

    /**
     * Does nothing unless overridden.
     */
    public void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Marks the task cancelled and stops its computation; true if it had not finished.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Starts the task on THREAD_POOL_EXECUTOR.
     */
    public final AsyncTaskBase execute(java.lang.Object... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Calls onPreExecute, then hands doInBackground with params to executor.
     */
    public final AsyncTaskBase executeOnExecutor(Executor executor, java.lang.Object... params) {
        if (started) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        started = true;
        onPreExecute();
        worker.params = params;
        executor.execute(future);
        return this;
    }

    /**
     * Hands result to onPostExecute, or to onCancelled once cancelled, on the main thread.
     */
    public final void postResult(final java.lang.Object result) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    /** Same as {@link #executeOnExecutor}. */
    public final AsyncTaskBase log(Executor executor, java.lang.Object... params) { return executeOnExecutor(executor, params); }

    /**
     * Lowers the calling thread to background priority, as pool threads run.
     */
    static void setBackgroundPriority() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
