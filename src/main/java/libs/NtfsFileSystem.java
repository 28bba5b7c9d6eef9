package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SeekableByteChannel;

/**
 * An NTFS volume on a USB partition, read by a {@link FileSystemContext} through the partition
 * itself: the root folder the grid lists is MFT record 5 ({@link NtfsFolderEntry}), the label that of
 * the $Volume record. Read-only.
 */
public final class NtfsFileSystem implements PartitionFileSystem {
    public final FileSystemContext context;
    public final NtfsFolderEntry root;
    /** The volume serial number (boot sector, 0x48). */
    public final long serial;

    /** True when bootSector (the partition's first block) names "NTFS    " at 3 and ends with 55 AA. */
    public static boolean isNtfs(ByteBuffer bootSector) {
        return bootSector.limit() >= 512 && (bootSector.get(510) & 0xff) == 0x55 && (bootSector.get(511) & 0xff) == 0xaa
                && "NTFS    ".equals(PartitionTables.text(bootSector, 3, 8));
    }

    /**
     * @param device     the partition, its byte offsets from the partition's first byte
     * @param length     the partition's length in bytes
     * @param bootSector the partition's first block
     */
    public NtfsFileSystem(BlockStream device, long length, ByteBuffer bootSector) throws IOException {
        context = new FileSystemContext(new Channel(device, length));
        root = new NtfsFolderEntry(context, context.getRecordTable().getRecord(5), null, null);
        serial = bootSector.duplicate().order(ByteOrder.LITTLE_ENDIAN).getLong(0x48);
    }

    /**
     * Nothing is ever written back, so the volume is never busy flushing.
     */
    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public ArchiveEntry getRootEntry() {
        return root;
    }

    /**
     * Holds no cached changes: the volume is only read.
     */
    @Override
    public void flush() {
        // Nothing to write: no record or cluster of this volume is ever changed.
    }

    /**
     * The low 32 bits of the serial number as the usual XXXX-XXXX.
     */
    @Override
    public java.lang.String getId() {
        return String.format("%04X-%04X", (serial >>> 16) & 0xffff, serial & 0xffff);
    }

    /** The $Volume record's name, or null when the volume has none. */
    @Override
    public java.lang.String getLabel() {
        java.lang.String label = context.getLabel();
        return label.isEmpty() ? null : label;
    }

    /**
     * The partition as the channel {@link FileSystemContext} reads: a position moved by each
     * read, which ends at the partition's length. Writes throw {@link ReadOnlyFsException}.
     */
    static final class Channel implements SeekableByteChannel {
        private final BlockStream device;
        private final long length;
        private long position;

        Channel(BlockStream device, long length) {
            this.device = device;
            this.length = length;
        }

        @Override
        public int read(ByteBuffer dst) {
            int count = (int) Math.min(dst.remaining(), length - position);
            if (count <= 0) {
                return -1;
            }
            // The partition fills whole arrays from their start, so it reads into one of its own.
            byte[] bytes = new byte[count];
            device.readAt(ByteBuffer.wrap(bytes), position);
            dst.put(bytes);
            position += count;
            return count;
        }

        @Override
        public int write(ByteBuffer src) throws ReadOnlyFsException {
            throw new ReadOnlyFsException();
        }

        @Override
        public long position() {
            return position;
        }

        @Override
        public SeekableByteChannel position(long newPosition) {
            position = newPosition;
            return this;
        }

        @Override
        public long size() {
            return length;
        }

        @Override
        public SeekableByteChannel truncate(long size) throws ReadOnlyFsException {
            throw new ReadOnlyFsException();
        }

        /** The partition stays open: its device is closed with the USB connection. */
        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public void close() {
        }
    }
}
