package libs;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders: its temporary folder, its private files and the external folders of a
 * package.
 */
public final class AppDirs {

    private AppDirs() {
    }

    /** The app's folder for temporary files. */
    public static File getTempDir() {
        return new File(ShareUtils.getTempDir());
    }

    /** A file named name in the temporary folder. */
    public static File getTempFile(java.lang.String name) {
        return ShareUtils.tempFile(name);
    }

    /** A file named name in the temporary folder. */
    public static File tempFile(java.lang.String name) {
        return getTempFile(name);
    }

    /** A file named name in the app's private files folder. */
    public static File getDataFile(java.lang.String name) {
        return ShareUtils.getFilesFile(name);
    }

    /** The package's folder on external storage, or null when that storage is not mounted. */
    public static File externalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /** The package's OBB folder. */
    public static File obbDir(Context context) {
        return context.getObbDir();
    }
}
