package libs;

/**
 * Marks the span of a task that may use the network, by tag: begin takes the tag's Wi-Fi lock so
 * transfers go on with the screen off, end and stop let it go (end is called at once when the
 * task turns out to be local), clear also forgets the lock. See TaskLocks.
 */
public final class Tracer {

    private Tracer() {
    }

    public static void begin(String tag) {
        TaskLocks.acquireExtra(tag);
    }

    public static void end(String tag) {
        TaskLocks.releaseExtra(tag);
    }

    public static void stop(String tag) {
        end(tag);
    }

    public static void clear(String tag) {
        end(tag);
        synchronized (TaskLocks.wifiLocks) {
            TaskLocks.wifiLocks.remove(tag);
        }
    }
}
