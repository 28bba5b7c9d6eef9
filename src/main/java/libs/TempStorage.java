package libs;

import java.io.File;

/**
 * Where the image viewer keeps its temporary copies.
 */
public final class TempStorage {

    private TempStorage() {
    }

    /** Same as {@link AppDirs#getTempDir()}. */
    public static File getDir() { return AppDirs.getTempDir(); }
}
