package libs;

import java.io.File;

/**
 * The plain local storage: deletes files and folder trees by path through java.io.
 */
public final class Storage {
    private static final Storage INSTANCE = new Storage();

    private Storage() {
    }

    public static Storage instance() {
        return INSTANCE;
    }

    /** Deletes the file, or the folder with everything in it; true when nothing is left. */
    public boolean delete(String path) {
        File file = new File(path);
        SdStorage.deleteTree(file, false);
        return !file.exists();
    }
}
