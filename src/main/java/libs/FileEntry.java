package libs;

/**
 * Immutable record of a file's name, parent folder, directory flag, modification time and size.
 */
public final class FileEntry extends AbstractMetadata {
    public final java.lang.String Name;
    public final java.lang.String ParentPath;
    public final boolean IsDir;
    public final long LastModified;
    public final long lastFileSize;

    public FileEntry(long lastModified, long lastFileSize, java.lang.String name, java.lang.String folderPath, boolean isDir) {
        this.Name = name;
        ParentPath = folderPath;
        IsDir = isDir;
        LastModified = lastModified;
        this.lastFileSize = lastFileSize;
    }

    @Override
    public boolean isEnabled() {
        // Only directories report as enabled.
        return IsDir;
    }

    @Override
    public long getLastModified() {
        // A timestamp of 1000 or less counts as unknown and is replaced by the current time.
        return LastModified > 1000 ? LastModified : java.lang.System.currentTimeMillis();
    }

    @Override
    public java.lang.String getFileName() {
        return Name;
    }

    @Override
    public java.lang.String getPath() {
        return getFullPath();
    }

    public java.lang.String getFullPath() {
        return StringUtils2.joinPath(ParentPath, Name);
    }

    @Override
    public long getSize() {
        return lastFileSize;
    }
}
