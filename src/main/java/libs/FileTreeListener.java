package libs;

/**
 * Told of the files a tree walk or search finds, adds and removes.
 */
public interface FileTreeListener {

    /** A walk or search found {@code file}. */
    void onFileFound(FileInfo file);

    /** Same as {@link #onFileFound}. */
    default void addFile(FileInfo file) {
        onFileFound(file);
    }

    /** Same as {@link #onFileFound}. */
    default void onFound(FileInfo file) {
        onFileFound(file);
    }

    /** A file was added to the tree; reported like a found one. */
    default void onFileAdded(FileInfo file) throws InterruptedException {
        onFileFound(file);
    }

    /** A file was removed from the tree. */
    void onFileRemoved(FileInfo file);

    /** Same as {@link #onFileRemoved}. */
    default void removeItem(FileInfo file) {
        onFileRemoved(file);
    }
}
