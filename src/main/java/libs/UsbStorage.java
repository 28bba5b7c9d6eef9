package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file system of a USB stick's partition ("usb://label", the partition's key in
 * UsbMassStorage.partitions), read by the app's own volume readers: entries are found through
 * UsbMassStorage.resolveEntry, read through UsbFileInputStream and written through
 * UsbMassStorage.openStream.
 */
public final class UsbStorage extends ArchiveOptions {
    /** The partition's root, "usb://label". */
    public final String root;
    /** Whether a stream is busy on the partition. */
    public final BusyState busy = new BusyState();

    public UsbStorage(String root) {
        this.root = root;
    }

    @Override
    public String getRootPath() {
        return root;
    }

    /** The partition's entry at path; NotExistsException when it has none. */
    public ArchiveEntry entryOf(String path) {
        String source = path.length() > root.length() && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return (ArchiveEntry) UsbMassStorage.resolveEntry(root, source).entry;
    }

    /** The browser's entry of the partition's entry at path. */
    public FileInfo toFileInfo(String path, ArchiveEntry entry) {
        FileInfo file = FileInfo.create(path, "", this, entry.isDirectory());
        // The volume entries give their length as getModifiedTime and their time as getPackedSize.
        if (!entry.isDirectory()) {
            file.size = entry.getModifiedTime();
        }
        file.setModified(entry.getPackedSize());
        file.writable = !entry.isReadOnly();
        return file;
    }

    @Override
    public FileInfo getEntry(String path, boolean useCache) throws Exception {
        return toFileInfo(path, entryOf(path));
    }

    @Override
    public FileInfo listDirectory(String path, ItemType filter) throws Exception {
        if (filter == null) {
            return getEntry(path, false);
        }
        for (Object child : entryOf(path).listChildren()) {
            ArchiveEntry entry = (ArchiveEntry) child;
            FileInfo file = toFileInfo(StringUtils2.joinPath(path, entry.getName()), entry);
            if (filter.isGvType(file)) {
                return file;
            }
        }
        return null;
    }

    @Override
    public InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        try {
            UsbFileInputStream in = new UsbFileInputStream(entryOf(entry.path), busy, bufferSize);
            in.skip(offset);
            return in;
        } catch (IOException e) {
            throw Call.sneakyThrow(e);
        }
    }

    /** Writes the file at path (made when missing), appending when offset is past its start. */
    @Override
    public OutputStream openOutput(long offset, String path) {
        return UsbMassStorage.openStream(root, path, offset > 0, getBufferSize(), 0L);
    }
}
