package libs;

/**
 * Told of the files a tree walk or search finds, adds and removes.
 */
public interface FileTreeListener {

    /** A file was added to the tree. */
    void onFileAdded(FileInfo file) throws InterruptedException;

    /** A file was removed from the tree. */
    void onFileRemoved(FileInfo file);

    /** A search found a matching file. */
    void onFound(FileInfo file);
}
