package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A file of an NTFS volume, read-only, as its folder ({@link NtfsFolderEntry}) lists it: its index
 * entry gives its name and the MFT record that holds its data ($DATA, type 0x80, in the record
 * or in clusters of the volume) and its times.
 */
public final class NtfsFileEntry implements ArchiveEntry {
    public final FileSystemContext volume;
    public final IndexEntry entry;
    public final ArchiveEntry parent;
    /** The path of the folder the file is in. */
    public final java.lang.String path;
    /** The file's MFT record, read on first use. */
    private FileRecord record;

    public NtfsFileEntry(FileSystemContext volume, IndexEntry entry, ArchiveEntry parent, java.lang.String path) {
        this.volume = volume;
        this.entry = entry;
        this.parent = parent;
        this.path = path;
    }

    /** The file's MFT record: the one its index entry's file reference (at 0) points at. */
    public FileRecord getRecord() {
        synchronized (FsLock.LOCK) {
            if (record == null) {
                record = volume.getRecordTable().getRecord(entry.getUInt64(0));
            }
            return record;
        }
    }

    /** The file's unnamed data attribute, or null when it has none. */
    private AttributeBuffer findData() {
        return getRecord().findAttribute(0x80, true);
    }

    /** The file's length: the real size of its data attribute (0 without one). */
    public long getLength() {
        AttributeBuffer data = findData();
        if (data == null) {
            return 0L;
        }
        return getRecord().readFlag(data.start + 8) == 0 ? data.readIntLE(0x10) & 0xffffffffL : data.readLongLE(0x30);
    }

    @Override
    public java.lang.String getName() {
        return entry.getFileName();
    }

    @Override
    public java.lang.String getPath() {
        return path;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getLength() == 0L;
    }

    /** The size of the chunks the file is read in: the volume's cluster size. */
    @Override
    public int getChildCount() {
        return volume.bytesPerCluster;
    }

    /** The file's length, which the streams read as its length, as for the other file systems. */
    @Override
    public long getModifiedTime() {
        return getLength();
    }

    /**
     * The file's modification time in ms since 1970, from its standard information, as its
     * folder gives its own.
     */
    @Override
    public long getPackedSize() {
        AttributeBuffer info = getRecord().getInfo();
        // Windows file time: 100 ns units since 1601.
        return Math.floorDiv(info.readLongLE(info.getValueOffset() + 8) - 116444736000000000L, 10000L);
    }

    /** Fills dst's remaining bytes, or as many as the file has, from offset of the file. */
    @Override
    public void writeBytes(ByteBuffer dst, long offset) throws IOException {
        int count = (int) Math.min(dst.remaining(), getLength() - offset);
        if (count <= 0) {
            return;
        }
        AttributeBuffer data = findData();
        FileRecord fileRecord = getRecord();
        byte[] bytes = new byte[count];
        if (fileRecord.readFlag(data.start + 8) == 0) {
            System.arraycopy(fileRecord.data, data.start + data.getValueOffset() + (int) offset, bytes, 0, count);
        } else {
            new FlaggedNode(fileRecord, data.start).read(volume.device, volume.bytesPerCluster, offset, bytes, 0, count);
        }
        dst.put(bytes);
    }

    @Override
    public void readInto(long fileOffset, ByteBuffer buffer, long bufferOffset, int bufferLength) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
    }

    @Override
    public void setName(java.lang.String name) {
        throw sneakyThrow(new ReadOnlyFsException());
    }

    @Override
    public ArchiveEntry getChild(java.lang.String name) {
        throw new UnsupportedOperationException("Not a directory!");
    }

    @Override
    public ArchiveEntry createChild(java.lang.String name) {
        throw new UnsupportedOperationException("Not a directory!");
    }

    @Override
    public List listChildren() {
        throw new UnsupportedOperationException("Not a directory!");
    }

    @Override
    public void addChild(ArchiveEntry child) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
    }

    /** Size changes are ignored, as in the file's folder, while writes throw. */
    @Override
    public void setSize(long size) {
    }

    @Override
    public void truncate(long size) {
    }

    /** Nothing is buffered: the file is only read. */
    @Override
    public void flush() {
    }

    /** Nothing is held open: each read goes to the device. */
    @Override
    public void close() {
    }

    // throws a checked exception from methods that do not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
