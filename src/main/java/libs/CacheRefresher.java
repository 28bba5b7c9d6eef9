package libs;

/**
 * Drops what the local listing keeps in memory, so the next listing reads the folders again.
 */
public final class CacheRefresher {

    private CacheRefresher() {
    }

    /** Clears the in-memory folder data; the rows kept in the database stay. */
    public static void refresh() {
        FolderMetadataCache.clearCache();
    }
}
