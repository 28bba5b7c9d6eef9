package libs;

/**
 * The pool that runs the tasks of an operation queue: as many workers as the queue may run
 * tasks at once, the rest wait in order.
 */
public final class TaskExecutor extends WorkerPool {
    public final OperationQueue queue;

    public TaskExecutor(OperationQueue queue) {
        super(Math.max(1, queue.pollSize));
        this.queue = queue;
    }
}
