package libs;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * The stream of one archive item as a file system reader gets it: closing it closes the item's
 * stream and, when asked, releases the archive handle it was read through.
 */
public final class ArchiveCallback extends FilterInputStream {
    public final ArchiveFileSystemEntry fileSystem;
    public final boolean releaseOnClose;
    public final OpenedArchive handle;

    public ArchiveCallback(ArchiveFileSystemEntry fileSystem, ArchiveEntryStream stream, boolean releaseOnClose,
            OpenedArchive handle) {
        super(stream);
        this.fileSystem = fileSystem;
        this.releaseOnClose = releaseOnClose;
        this.handle = handle;
    }

    @Override
    public final void close() throws IOException {
        try {
            super.close();
        } finally {
            if (releaseOnClose) {
                fileSystem.releaseHandle(handle);
            }
        }
    }
}
