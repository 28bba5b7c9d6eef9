package libs;

import java.io.IOException;

/**
 * A FAT-family volume on a USB partition: its layout and tables, the device view it is read
 * through, and its label and serial number. Writes are cached and reach the device on
 * {@link #flush}.
 */
public abstract class FatVolume implements PartitionFileSystem {
    public final ExFatDevice device;
    public FileSystemVolume volume;
    public java.lang.String label;
    /** The volume serial number. */
    public long serial;
    /** Set while cached changes are being written to the device. */
    public volatile boolean busy;

    protected FatVolume(BlockDevice device) {
        this.device = new ExFatDevice(device);
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /**
     * The serial number as the usual XXXX-XXXX.
     */
    @Override
    public java.lang.String getId() {
        return String.format("%04X-%04X", (serial >>> 16) & 0xffff, serial & 0xffff);
    }

    @Override
    public java.lang.String getLabel() {
        return label;
    }

    @Override
    public void flush() throws IOException {
        synchronized (FsLock.LOCK) {
            busy = true;
            try {
                volume.geometry.cache.flush();
            } finally {
                busy = false;
            }
        }
    }
}
