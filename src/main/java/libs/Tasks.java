package libs;

/** Starts background tasks. */
public final class Tasks {

    private Tasks() {
    }

    /** Starts task on the shared thread pool with args; its result arrives in task.result. */
    public static AsyncTaskBase execute(AsyncTaskBase task, java.lang.Object... args) {
        return task.execute(args);
    }
}
