package libs;

/**
 * Looks through the child documents of a storage-access tree for the one a filter accepts by
 * name and kind; the first match becomes result, as an item below path.
 */
public final class DocumentMatcher {
    public MountInfo root;
    public String path;
    public CompositeFilter filter;
    public FileInfo result;
    /** path is the volume's Android/data or Android/obb folder. */
    public boolean isAndroidDataDir;

    /** Whether filter accepts doc; a match is kept in result. */
    public final boolean matches(SafDocument doc) {
        if (!filter.isStreamType(doc.displayName, doc.directory)) {
            return false;
        }
        result = StorageAccessHelper.wrapDocument(path + "/" + doc.displayName, doc);
        return true;
    }
}
