package libs;

/**
 * Starts a scheduled task when run: the task is handed to the operation's queue.
 */
public final class TaskStarter implements Runnable {
    public final FileOperation operation;
    public final ArchiveSource task;
    public final byte kind;

    public TaskStarter(FileOperation operation, ArchiveSource task, byte kind) {
        this.operation = operation;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        operation.submitTask(task);
    }
}
