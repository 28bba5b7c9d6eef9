package libs;

/**
 * The file system found on a partition (a {@link UsbFileSystem}).
 */
public interface PartitionFileSystem extends UsbFileSystem {
}
