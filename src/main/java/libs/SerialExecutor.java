/*
 * Runs submitted tasks one at a time on AsyncTaskBase.THREAD_POOL_EXECUTOR. execute queues each
 * task wrapped in TaskRunnable3, and scheduleNext hands the head of the queue to the pool. Both
 * methods lock this instance while they use tasks and activeRunnable.
 */
package libs;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {

    public Runnable activeRunnable;
    public final ArrayDeque tasks = new ArrayDeque();

    public final synchronized void scheduleNext() {
        Runnable next = (Runnable) tasks.pollFirst();
        // An empty queue leaves activeRunnable null, so the next execute starts its task at once.
        this.activeRunnable = next;
        if (next != null) {
            AsyncTaskBase.THREAD_POOL_EXECUTOR.execute(next);
        }
    }

    @Override // java.util.concurrent.Executor
    public final synchronized void execute(Runnable runnable) {
        tasks.addLast(new TaskRunnable3(this, runnable, (byte) 0));
        // While a task is active, the new task waits in the queue until scheduleNext runs again.
        if (this.activeRunnable == null) {
            scheduleNext();
        }
    }
}
