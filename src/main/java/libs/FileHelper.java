package libs;

import java.io.File;

/**
 * Local file helpers of {@link SdStorage} under the name some callers use.
 */
public class FileHelper extends SdStorage {

    /** 1 when the last deleteRecursive removed everything it was asked to, else 0. */
    public static int state;

    /** Whether the file or folder exists. */
    public static boolean exists(File file) {
        return file.exists();
    }

    /** Deletes the file or the whole tree; keepDir keeps the folder itself, emptied. */
    public static boolean deleteRecursive(File file, boolean keepDir) {
        boolean deleted = deleteTree(file, keepDir);
        state = deleted ? 1 : 0;
        return deleted;
    }
}
