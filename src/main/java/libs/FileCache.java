package libs;

/**
 * Forgets what was kept of a file whose contents changed elsewhere (an upload from an editor), so
 * its preview and thumbnail are made again.
 */
public final class FileCache {
    /**
     * Drops the decoded images kept in memory; with listings the cached folder listings go too.
     */
    public static void invalidate(FileInfo file, boolean listings) {
        ImageUtils.clearCache();
        if (listings) {
            FolderMetadataCache.clearCache();
        }
    }
}
