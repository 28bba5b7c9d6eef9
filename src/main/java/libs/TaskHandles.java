package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The file tasks that are running, each held by a {@link TaskHandle}.
 */
public final class TaskHandles {
    private static final List<TaskHandle> running = new ArrayList<>();

    private TaskHandles() {
    }

    /** A handle for a task on the current thread, registered as running. */
    public static TaskHandle obtain() {
        TaskHandle handle = new TaskHandle(Thread.currentThread());
        synchronized (running) {
            running.add(handle);
        }
        return handle;
    }

    /** Drops the handle from the running tasks. */
    public static void release(TaskHandle handle) {
        synchronized (running) {
            running.remove(handle);
        }
    }
}
