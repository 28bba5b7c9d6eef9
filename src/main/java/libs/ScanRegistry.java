package libs;

/**
 * Keeps the cast receiver scan that is running, if any.
 */
public final class ScanRegistry {
    /** The running scan, or null when none runs. */
    public static volatile ScanState current;

    private ScanRegistry() {
    }
}
