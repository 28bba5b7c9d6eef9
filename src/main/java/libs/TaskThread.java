package libs;

/**
 * A worker thread for one task that can be interrupted; the tasks it runs cast the current
 * thread to it to check whether they were cancelled.
 */
public class TaskThread extends InterruptibleThread {
    public TaskThread(Runnable task) {
        super(task);
    }
}
