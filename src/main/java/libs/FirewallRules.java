package libs;

/**
 * Keeps the device and its Wi-Fi awake for a running server, under the server's name: "disable"
 * takes the wake lock (primary) or the Wi-Fi lock (secondary) that stops the system from cutting
 * the server off, "enable" lets it go again; see {@link TaskLocks}.
 */
public final class FirewallRules {

    private FirewallRules() {
    }

    public static void disablePrimary(String name) { TaskLocks.acquire(name); }

    public static void disableSecondary(String name) { TaskLocks.acquireExtra(name); }

    public static void enablePrimary(String name) { TaskLocks.release(name); }

    public static void enableSecondary(String name) { TaskLocks.releaseExtra(name); }
}
