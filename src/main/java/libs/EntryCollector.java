package libs;

import java.util.ArrayList;

/**
 * Collects the entries a walk or search reports. As a {@link FileTreeListener} a found file is
 * an added entry and a removed file a handled one.
 */
public interface EntryCollector extends FileTreeListener {

    /** Takes an entry the walk found. */
    void addEntry(FileInfo item);

    /** Is told of an entry that left the tree. */
    void handleEntry(FileInfo item);

    /** The entries collected. */
    ArrayList getItems();

    @Override
    default void onFileFound(FileInfo file) {
        addEntry(file);
    }

    @Override
    default void onFileRemoved(FileInfo file) {
        handleEntry(file);
    }
}
