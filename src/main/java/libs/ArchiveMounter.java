package libs;

import java.io.File;

/**
 * Opens an archive file (a skin packed as a zip) as a file system of its own, so that the paths
 * inside it resolve through {@link ConnectionManager}.
 */
public final class ArchiveMounter {

    private ArchiveMounter() {
    }

    /**
     * Registers the archive at the path under that path. type names the archive's format as the
     * caller knows it; the archive library reads the format from the file itself.
     */
    public static void register(java.lang.String path, java.lang.String type) {
        FileInfo file = SdStorage.toFileInfo(new File(path));
        ConnectionManager.register(path, ArchiveFileSystemEntry.open(file, null));
    }

    /** Same as {@link ConnectionManager#resolve(java.lang.String, Object, boolean, boolean)}. */
    public static ArchiveOptions resolve(java.lang.String path, Object options, boolean load, boolean create) {
        return ConnectionManager.resolve(path, options, load, create);
    }
}
