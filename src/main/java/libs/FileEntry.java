package libs;

/**
 * A file or directory entry under the name many callers use; it is a {@link FileInfo}, so every
 * member of the fuller class is read through it. Built from a name, a parent folder, a directory
 * flag, a modification time and a size, it is the record of a file whose listing gave no more.
 */
public class FileEntry extends FileInfo {

    /**
     * The entry for {@code name} in {@code folderPath}. A timestamp of 1000 or less counts as
     * unknown and is replaced by the current time.
     */
    public FileEntry(long lastModified, long lastFileSize, java.lang.String name, java.lang.String folderPath, boolean isDir) {
        this.fileName = name;
        this.parentPath = folderPath;
        this.path = StringUtils2.joinPath(folderPath, name);
        this.directory = isDir;
        this.timestamp = lastModified > 1000 ? lastModified : java.lang.System.currentTimeMillis();
        this.size = lastFileSize;
    }

    @Override
    public boolean isEnabled() {
        // Only directories report as enabled.
        return directory;
    }

    /** The entry's full path: its folder joined with its name. */
    public java.lang.String getFullPath() {
        return path;
    }
}
