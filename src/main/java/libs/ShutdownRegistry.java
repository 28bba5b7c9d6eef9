package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks to run when the owner shuts down, in the order they were added.
 */
public final class ShutdownRegistry {
    public final List<Runnable> shutdownTasks = new ArrayList<>();

    /** Runs every task once and forgets them; a failing task doesn't stop the others. */
    public synchronized void runAll() {
        for (Runnable task : shutdownTasks) {
            try {
                task.run();
            } catch (Throwable e) {
                AppLog.errorTagged("Shutdown", StringUtils2.stackTraceOf(e));
            }
        }
        shutdownTasks.clear();
    }
}
