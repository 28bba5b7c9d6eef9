package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file or folder of a FAT volume, read-only: its directory entry (none for the root), the
 * name its long-name entries or its short name give, and either the directory it lists or the
 * cluster chain its bytes are in. The entry calls follow the other USB volumes: getModifiedTime
 * is the length, getPackedSize the modification time, getChildCount the cluster size, and
 * writeBytes(dst, offset) reads the file into dst.
 */
public final class FatEntry implements ArchiveEntry {
    public final FatFileSystem fileSystem;
    /** The entry in its folder; null for the root. */
    public final FatDirectoryEntry entry;
    public final java.lang.String name;
    /** The path of the folder this entry is in; null for the root. */
    public final java.lang.String parentPath;
    /** The entries of a folder; null for a file. */
    public final FileSystem directory;
    /** A file's bytes; null for a folder. */
    public final FatClusterChain chain;

    public FatEntry(FatFileSystem fileSystem, FatDirectoryEntry entry, java.lang.String name, java.lang.String parentPath, FileSystem directory) {
        this.fileSystem = fileSystem;
        this.entry = entry;
        this.name = name;
        this.parentPath = parentPath;
        this.directory = directory;
        this.chain = directory == null ? new FatClusterChain(fileSystem.fat, entry.getStartCluster(), true) : null;
    }

    @Override
    public java.lang.String getName() {
        return name == null ? "" : name;
    }

    @Override
    public java.lang.String getPath() {
        return parentPath == null ? "/" : StringUtils2.joinPath(parentPath, getName());
    }

    @Override
    public boolean isDirectory() {
        return directory != null;
    }

    /** The length of a file (its entry's size); 0 for a folder. */
    @Override
    public long getModifiedTime() {
        return entry == null || directory != null ? 0L : entry.getSize();
    }

    /** The last write time in ms since 1970 (the entry's date at 24 and time at 22); 0 for the root. */
    @Override
    public long getPackedSize() {
        if (entry == null) {
            return 0L;
        }
        return ArchiveWalker.dosDateToMillis(CancelChecks.readUnsignedShort(24, entry.entryBytes), CancelChecks.readUnsignedShort(22, entry.entryBytes));
    }

    @Override
    public boolean isEmpty() {
        return directory != null ? listChildren().isEmpty() : getModifiedTime() == 0L;
    }

    /** The size of the chunks the file is read in: the volume's cluster size. */
    @Override
    public int getChildCount() {
        return (int) fileSystem.bootSector.getBytesPerCluster();
    }

    /** The hidden attribute (0x02), as the NTFS folder tells its own. */
    @Override
    public boolean isOpen() {
        return entry != null && (entry.getAttributes() & 0x02) != 0;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * The folder's entries in their order, without "." and "..", deleted entries and the volume
     * label. Long-name entries come before the short entry they name, last part first, 13 UTF-16
     * characters each.
     */
    @Override
    public List listChildren() {
        if (directory == null) {
            throw new UnsupportedOperationException("Not a directory!");
        }
        synchronized (FsLock.LOCK) {
            ByteBuffer bytes = ByteBuffer.allocate(directory.capacity * 32);
            directory.read(bytes);
            byte[] all = bytes.array();
            java.lang.String path = getPath();
            List<ArchiveEntry> children = new ArrayList<>();
            StringBuilder longName = null;
            for (int at = 0; at + 32 <= all.length; at += 32) {
                FatDirectoryEntry child = new FatDirectoryEntry(fileSystem.fat.fatType, Arrays.copyOfRange(all, at, at + 32), false);
                int first = child.entryBytes[0] & 0xff;
                // A zero first byte: no entries follow.
                if (first == 0) {
                    break;
                }
                if (first == 0xE5) {
                    longName = null;
                    continue;
                }
                if (child.isLongNameEntry()) {
                    // 0x40 marks the last part, which comes first.
                    if ((first & 0x40) != 0) {
                        longName = new StringBuilder();
                    }
                    if (longName != null) {
                        longName.insert(0, longNamePart(child.entryBytes));
                    }
                    continue;
                }
                if ((child.getAttributes() & 0x08) != 0) {
                    longName = null;
                    continue;
                }
                java.lang.String childName = longName != null ? longName.toString() : shortName(child);
                longName = null;
                if (".".equals(childName) || "..".equals(childName)) {
                    continue;
                }
                FileSystem folder = (child.getAttributes() & 0x10) != 0
                        ? new ChainDirectory(new FatClusterChain(fileSystem.fat, child.getStartCluster(), true), directory.utf8)
                        : null;
                children.add(new FatEntry(fileSystem, child, childName, path, folder));
            }
            return children;
        }
    }

    /** The characters of one long-name entry (at 1, 14 and 28), up to a 0 character. */
    private static java.lang.String longNamePart(byte[] b) {
        StringBuilder part = new StringBuilder(13);
        int[] offsets = {1, 3, 5, 7, 9, 14, 16, 18, 20, 22, 24, 28, 30};
        for (int off : offsets) {
            char c = (char) CancelChecks.readUnsignedShort(off, b);
            if (c == 0) {
                break;
            }
            part.append(c);
        }
        return part.toString();
    }

    /**
     * The 8.3 name as NAME.EXT without padding; flag bits 0x08 and 0x10 of byte 12 ask for the
     * name and the extension in lower case. A first byte 05 stands for E5.
     */
    private java.lang.String shortName(FatDirectoryEntry child) {
        byte[] b = child.getShortName().bytes.clone();
        if ((b[0] & 0xff) == 0x05) {
            b[0] = (byte) 0xE5;
        }
        java.nio.charset.Charset charset = directory.utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
        java.lang.String base = new String(b, 0, 8, charset).trim();
        java.lang.String ext = new String(b, 8, 3, charset).trim();
        int flags = child.entryBytes[12];
        if ((flags & 0x08) != 0) {
            base = base.toLowerCase(java.util.Locale.ROOT);
        }
        if ((flags & 0x10) != 0) {
            ext = ext.toLowerCase(java.util.Locale.ROOT);
        }
        return ext.isEmpty() ? base : base + "." + ext;
    }

    /** Fills dst's remaining bytes, or as many as the file has, from offset of the file. */
    @Override
    public void writeBytes(ByteBuffer dst, long offset) throws IOException {
        if (directory != null) {
            throw new UnsupportedOperationException("Not a file!");
        }
        int count = (int) Math.min(dst.remaining(), getModifiedTime() - offset);
        if (count <= 0) {
            return;
        }
        synchronized (FsLock.LOCK) {
            int limit = dst.limit();
            dst.limit(dst.position() + count);
            chain.read(dst, offset);
            dst.limit(limit);
        }
    }

    @Override
    public void readInto(long fileOffset, ByteBuffer buffer, long bufferOffset, int bufferLength) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
    }

    @Override
    public ArchiveEntry getChild(java.lang.String pathName) {
        throw sneakyThrow(new ReadOnlyFsException());
    }

    @Override
    public ArchiveEntry createChild(java.lang.String pathName) {
        throw sneakyThrow(new ReadOnlyFsException());
    }

    @Override
    public void addChild(ArchiveEntry child) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
    }

    @Override
    public void setName(java.lang.String newName) {
        throw sneakyThrow(new ReadOnlyFsException());
    }

    @Override
    public void setSize(long size) {
        throw sneakyThrow(new ReadOnlyFsException());
    }

    @Override
    public void truncate(long size) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
    }

    /** Hands on to the volume's flush. */
    @Override
    public void flush() {
        fileSystem.flush();
    }

    @Override
    public void close() {
        flush();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
