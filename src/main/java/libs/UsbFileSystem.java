package libs;

import java.io.IOException;

/**
 * A file system on a USB storage partition.
 */
public interface UsbFileSystem extends UsbIdentity {
    /**
     * Whether an operation is running on it, so it is not to be used or flushed now.
     */
    boolean isBusy();

    ArchiveEntry getRootEntry();

    /**
     * Writes cached changes to the device.
     */
    void flush() throws IOException;
}
