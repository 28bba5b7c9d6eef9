package libs;

/**
 * Plain mutable record. Fields are set and read directly, with no checks.
 */
public final class ItemInfo {
    public String title;
    public String path;
    public long modified;
    public long size;
    public boolean hidden;
    /** The item's path inside an archive being created. */
    public String relativePath;
    public boolean isDirectory;

    public ItemInfo() {
    }

    /** An item for a new archive: its name in the archive and the file its data comes from. */
    public ItemInfo(String relativePath, boolean isDirectory, String path, long size, long modified) {
        this.relativePath = relativePath;
        this.isDirectory = isDirectory;
        this.path = path;
        this.size = size;
        this.modified = modified;
    }
}
