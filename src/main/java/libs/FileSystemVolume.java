package libs;

/**
 * An exFAT volume's layout and tables as read from its boot sector and root directory: the
 * cluster geometry, the upcase table that names are compared and hashed through (also named
 * flags by its callers), and the cluster allocation bitmap.
 */
public final class FileSystemVolume {
    public final ClusterGeometry geometry;
    public final CharMapper upcaseTable;
    public final CharMapper flags;
    public final ClusterChain chain;

    /**
     * The volume that loader found.
     */
    public FileSystemVolume(ExFatMetadataLoader loader) {
        this.geometry = loader.geometry;
        this.upcaseTable = loader.upcase;
        this.flags = loader.upcase;
        this.chain = loader.bitmap;
    }

    /**
     * The 16-bit hash of the upcased name kept in an entry set's stream extension entry.
     */
    public static int nameHash(CharMapper mapper, String name) {
        return ExFatMetadataLoader.nameHash(mapper, name);
    }
}
