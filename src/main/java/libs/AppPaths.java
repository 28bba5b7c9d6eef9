package libs;

import java.io.File;

/**
 * Folders of the app by name.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /** The folder named name in the app's private files folder; it may not exist yet. */
    public static File resolveDir(java.lang.String name) {
        return ShareUtils.getFilesFile(name);
    }
}
