package libs;

/**
 * Passes the entries of an encrypted folder's listing on to a caller's visitor as plain
 * entries; the volume's config file is left out. Returns what the caller's visitor returns, so
 * it can end the walk.
 */
public final class PostCallback extends ItemType {
    public final EncfsFileSystem fs;
    /**
     * The folder's plain path within the volume, and its full path.
     */
    public final String relative;
    public final String path;
    public final ItemType callback;

    public PostCallback(EncfsFileSystem fs, String relative, String path, ItemType callback) {
        this.fs = fs;
        this.relative = relative;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public boolean isGvType(FileInfo fileInfo) {
        FileInfo plain = fs.toEntry(fileInfo, relative);
        if (plain == null || EncfsFileSystem.isConfigFileName(plain.getFileName())) {
            return false;
        }
        return callback != null && callback.isGvType(plain);
    }
}
