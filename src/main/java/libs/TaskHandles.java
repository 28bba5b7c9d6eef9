package libs;

/**
 * Makes the tasks that run outside the queue, each a {@link TaskHandle}.
 */
public final class TaskHandles {

    private TaskHandles() {
    }

    /**
     * A CREATE task of its own operation, readied to run on the current thread, as
     * {@link FileOperation#newResultOperation()} makes one.
     */
    public static TaskHandle obtain() {
        FileOperation operation = new FileOperation((byte) 12);
        TaskHandle handle = new TaskHandle(operation, FileOperation.parseOperation("CREATE"));
        handle.prepare();
        return handle;
    }
}
