package libs;

/**
 * An item built locally for a file whose upload returned none; it is a {@link FileInfo}.
 */
public class FileItemImpl extends AbstractMetadata {

    /** The entry that holds the item's name, folder, times and size. */
    public final FileInfo entry;

    public FileItemImpl(long lastModified, long size, String name, String folderPath, boolean isDir) {
        this.entry = new FileEntry(lastModified, size, name, folderPath, isDir);
    }

    @Override
    public long getLastModified() {
        return entry.getLastModified();
    }

    @Override
    public String getPath() {
        return entry.getPath();
    }

    @Override
    public long getSize() {
        return entry.getSize();
    }

    @Override
    public String getFileName() {
        return entry.getFileName();
    }
}
