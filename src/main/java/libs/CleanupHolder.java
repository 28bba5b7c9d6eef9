package libs;

import java.util.concurrent.Future;

/**
 * A shutdown that must wait for work still running (ActionRunnable kind 17): the thread factory
 * whose name prefixes the log lines, and the future of the last operations, or null when none is
 * pending.
 */
public final class CleanupHolder {
    public final NamedThreadFactory owner;
    public final Future<?> future;

    public CleanupHolder(NamedThreadFactory owner, Future<?> future) {
        this.owner = owner;
        this.future = future;
    }
}
