package libs;

/**
 * The device an exFAT volume lies on: its block device, addressed in bytes from the start of the
 * volume.
 */
public final class ExFatDevice {
    public final BlockDevice blockDevice;

    public ExFatDevice(BlockDevice blockDevice) {
        this.blockDevice = blockDevice;
    }
}
