package libs;

/**
 * Frees what the viewers kept in memory for their session: the cached images.
 */
public abstract class SessionCleaner {

    /** Drops the cached images. */
    public static void cleanup() {
        ImageUtils.clearCache();
    }

    /** Another name of {@link #cleanup}. */
    public static void clear() { cleanup(); }
}
