package libs;

import java.io.File;

/** Walks folders of the local file system. */
public final class LocalFiles {
    private LocalFiles() {
    }

    /**
     * Hands each file below the folder at path to visitor, depth first, as a java.io.File; folders
     * are entered, not handed on. An unreadable folder is skipped.
     */
    public static void walk(String path, Action3 visitor) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child.getPath(), visitor);
            } else {
                visitor.execute(child);
            }
        }
    }
}
