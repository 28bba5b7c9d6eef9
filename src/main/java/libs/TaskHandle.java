package libs;

/**
 * One running file task: the thread it runs on, registered with {@link TaskHandles} until
 * finish is called.
 */
public final class TaskHandle {
    public final Thread thread;
    public volatile boolean finished;

    public TaskHandle(Thread thread) {
        this.thread = thread;
    }

    /** Ends the task and drops it from the running ones; later calls do nothing. */
    public void finish() {
        if (!finished) {
            finished = true;
            TaskHandles.release(this);
        }
    }
}
