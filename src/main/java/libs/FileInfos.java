package libs;

/**
 * Looks up FileInfo items by path, on whatever storage the path names.
 */
public final class FileInfos {
    private FileInfos() {
    }

    /**
     * The item at path as its storage reports it now, or the item of a file still to be made
     * there; flags are kept for callers (0: none).
     */
    public static FileInfo get(String path, int flags) {
        FileInfo item = ArchiveWalker.openFileEntry(path);
        return item != null ? item : FileInfo.create(ConnectionManager.forPath(path), path, false);
    }

    /** The item at path, found through its parent folder's listing. */
    public static FileInfo fromPath(String path) {
        return ArchiveWalker.openFileInfo(path);
    }
}
