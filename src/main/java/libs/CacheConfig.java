package libs;

/**
 * Limits of the page-part cache of the document viewer.
 */
public final class CacheConfig {
    /** The most rendered parts (of both queues together) kept before the oldest are recycled. */
    public static int maxCachedParts = 120;

    private CacheConfig() {
    }
}
