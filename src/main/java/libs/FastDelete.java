package libs;

import java.io.File;

/**
 * Deletes a local folder tree at once for the user: the tree is renamed to a hidden sibling,
 * which is then deleted on a background thread.
 */
public final class FastDelete {
    private FastDelete() {
    }

    /** True when the tree is out of the way; false when it could not be renamed. */
    public static boolean deleteTree(FileInfo file) {
        File source = new File(file.path);
        File parent = source.getParentFile();
        if (parent == null || !source.exists()) {
            return false;
        }
        final File hidden = new File(parent, ".deleting-" + System.nanoTime());
        if (!source.renameTo(hidden)) {
            return false;
        }
        Thread thread = new Thread(() -> SdStorage.deleteTree(hidden, false), "FastDelete");
        thread.setDaemon(true);
        thread.start();
        return true;
    }
}
