package libs;

/**
 * Starts a scheduled task now, off the main thread, as its alarm would.
 */
public final class DispatchRunnable implements Runnable {

    public final TaskInfo task;
    public final byte kind;

    public DispatchRunnable(TaskInfo task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FileActionDispatcher.sendTaskBroadcast(task);
    }
}
