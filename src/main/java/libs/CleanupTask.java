package libs;

/**
 * Stops the file provider's serving thread once no descriptor is open any more; see
 * {@link ProxyTracker#release}.
 */
public class CleanupTask implements Runnable {
    @Override
    public void run() {
        ProxyTracker.release();
    }
}
