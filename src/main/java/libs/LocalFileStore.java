package libs;

/**
 * Files the app keeps on local storage, such as shared copies in its cache folder.
 */
public final class LocalFileStore {

    private LocalFileStore() {
    }

    /**
     * The local file at the path, or null when no file is there yet.
     */
    public static FileInfo get(String path) {
        if (!new java.io.File(path).isFile()) {
            return null;
        }
        return ConnectionManager.sdStorage.getItem(path);
    }
}
