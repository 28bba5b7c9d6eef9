package libs;

/**
 * Told what a walk over the entries of an exFAT directory finds: the volume label, the
 * allocation bitmap, the upcase table, and each file or folder entry.
 */
public interface MediaCallback {

    /**
     * The volume label.
     */
    void onMessage(java.lang.String label);

    /**
     * The allocation bitmap, at startCluster and size bytes long.
     */
    void onProgress(long startCluster, long size);

    /**
     * The upcase table found by parser, with its checksum, at startCluster and size bytes long.
     */
    void onBlockParsed(DirectoryParser parser, long checksum, long startCluster, long size);

    /**
     * A file or folder entry.
     */
    void registerHandler(QueueMessage entry);
}
