package libs;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * An entry of an exFAT directory: its entry set (through its cluster chain), the folder it is in
 * and that folder's path. Directories are {@link FolderNode}s and file bodies are
 * {@link FsNode}s; a plain node only tells its name, kind and times.
 */
public class ExFatNode implements ArchiveEntry {
    public final ExFatFileSystem fileSystem;
    public final ExFatClusterChain chain;
    public final FolderNode parent;
    /** The path of the folder this entry is in; null for the root. */
    public final java.lang.String parentPath;

    public ExFatNode(ExFatFileSystem fileSystem, ExFatClusterChain chain, FolderNode parent, java.lang.String parentPath) {
        this.fileSystem = fileSystem;
        this.chain = chain;
        this.parent = parent;
        this.parentPath = parentPath;
    }

    /**
     * The entry set's name: kept by the entry when it was made here, else read from its name
     * entries (15 UTF-16 chars each from the third entry on). The root has the empty name.
     */
    @Override
    public java.lang.String getName() {
        DirEntrySet entry = chain.entryBuffer;
        if (entry == null) {
            return "";
        }
        if (entry.name != null) {
            return entry.name;
        }
        ByteBuffer buffer = entry.buffer;
        int length = buffer.get(35) & 0xff;
        StringBuilder name = new StringBuilder(length);
        for (int slot = 2; slot < entry.blockCount && name.length() < length; slot++) {
            for (int c = 0; c < 15 && name.length() < length; c++) {
                name.append(buffer.getChar(slot * 32 + 2 + c * 2));
            }
        }
        entry.name = name.toString();
        return entry.name;
    }

    @Override
    public java.lang.String getPath() {
        return parentPath == null ? "/" : StringUtils2.joinPath(parentPath, getName());
    }

    /**
     * The directory attribute (0x10) of the file entry; the root is a directory.
     */
    @Override
    public boolean isDirectory() {
        DirEntrySet entry = chain.entryBuffer;
        return entry == null || (entry.buffer.getShort(4) & 0x10) != 0;
    }

    /**
     * The entry's length in bytes: the USB streams read it as the file's length and the start of
     * an appending write.
     */
    @Override
    public long getModifiedTime() {
        return chain.size;
    }

    @Override
    public long getPackedSize() {
        return chain.size;
    }

    @Override
    public boolean isEmpty() {
        return chain.size == 0;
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
    public int getChildCount() {
        // The USB input stream reads in chunks of this size: the volume's cluster size.
        return fileSystem.volume.geometry.clusterSize();
    }

    @Override
    public void addChild(ArchiveEntry child) {
        throw new UnsupportedOperationException("Not a directory!");
    }

    @Override
    public void writeBytes(ByteBuffer dst, long offset) throws java.io.IOException {
        throw new UnsupportedOperationException("Not a file!");
    }

    @Override
    public void readInto(long offset, ByteBuffer src, long sizeHint, int maxWrite) throws java.io.IOException {
        throw new UnsupportedOperationException("Not a file!");
    }

    @Override
    public void truncate(long size) {
        synchronized (FsLock.LOCK) {
            chain.truncate(size);
            chain.detach(null);
        }
    }

    @Override
    public void setSize(long size) {
        synchronized (FsLock.LOCK) {
            chain.setSize(size);
        }
    }

    /**
     * Renames the entry set in place through the volume's upcase table.
     */
    @Override
    public void setName(java.lang.String name) {
        synchronized (FsLock.LOCK) {
            DirEntrySet entry = chain.entryBuffer;
            if (entry != null) {
                // The old name tells how many entries the set had.
                getName();
                entry.rename(name, fileSystem.volume.upcaseTable, true);
                chain.detach(null);
            }
        }
    }

    /**
     * Writes the entry set and the cached clusters back.
     */
    @Override
    public void flush() {
        synchronized (FsLock.LOCK) {
            chain.detach(null);
        }
    }

    @Override
    public void close() {
        flush();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
