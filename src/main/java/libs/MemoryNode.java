package libs;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A file or folder of a {@link MemoryFileSystem}: a folder keeps its children by name, a file its
 * bytes. As with the other volume entries, writeBytes(dst, offset) reads into dst,
 * readInto(offset, src, ...) writes src and getModifiedTime() is the length.
 */
public final class MemoryNode implements ArchiveEntry {
    /** The bytes a reader is handed at once. */
    public static final int CHUNK_SIZE = 8192;

    public java.lang.String name;
    /** The path of the folder the node is in, and the node's own path. */
    public java.lang.String prefix = "";
    public java.lang.String path = "";
    public final boolean directory;
    public final LinkedHashMap<java.lang.String, MemoryNode> children = new LinkedHashMap<>();
    private byte[] data = new byte[0];
    private int length;
    public boolean open = true;

    public MemoryNode(java.lang.String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    /**
     * The child named name, made as a file when there is none.
     */
    public MemoryNode putNode(java.lang.String name) {
        MemoryNode node = children.get(name);
        if (node == null) {
            node = new MemoryNode(name, false);
            children.put(name, node);
        }
        return node;
    }

    /**
     * A new folder named name, in place of any child of that name.
     */
    public MemoryNode addNode(java.lang.String name) {
        MemoryNode node = new MemoryNode(name, true);
        children.put(name, node);
        return node;
    }

    /** The number of children. */
    public int count() {
        return children.size();
    }

    @Override
    public boolean isEmpty() {
        return directory ? children.isEmpty() : length == 0;
    }

    @Override
    public java.lang.String getName() {
        return name;
    }

    @Override
    public java.lang.String getPath() {
        return path;
    }

    @Override
    public ArchiveEntry getChild(java.lang.String name) {
        synchronized (FsLock.LOCK) {
            MemoryNode node = putNode(name);
            node.prefix = path;
            node.path = PathStrings.join(path, name);
            return node;
        }
    }

    @Override
    public ArchiveEntry createChild(java.lang.String name) {
        synchronized (FsLock.LOCK) {
            MemoryNode node = addNode(name);
            node.prefix = path;
            node.path = PathStrings.join(path, name);
            return node;
        }
    }

    @Override
    public List listChildren() {
        return MemoryFileSystem.listEntries(this, path);
    }

    /** Reads dst's remaining bytes from offset on (fewer at the end of the file). */
    @Override
    public void writeBytes(ByteBuffer dst, long offset) {
        synchronized (FsLock.LOCK) {
            if (offset < length) {
                int count = (int) Math.min(dst.remaining(), length - offset);
                dst.put(data, (int) offset, count);
            }
        }
    }

    /** Writes src's remaining bytes at offset, growing the file as needed. */
    @Override
    public void readInto(long offset, ByteBuffer src, long sizeHint, int maxWrite) {
        synchronized (FsLock.LOCK) {
            int count = src.remaining();
            int end = (int) (offset + count);
            ensureCapacity(Math.max(end, (int) Math.min(sizeHint, Integer.MAX_VALUE - 8)));
            src.get(data, (int) offset, count);
            length = Math.max(length, end);
        }
    }

    private void ensureCapacity(int size) {
        if (size > data.length) {
            data = Arrays.copyOf(data, Math.max(size, data.length * 2));
        }
    }

    @Override
    public void truncate(long size) {
        setSize(size);
    }

    @Override
    public void setSize(long size) {
        synchronized (FsLock.LOCK) {
            int newLength = (int) size;
            ensureCapacity(newLength);
            if (newLength < length) {
                Arrays.fill(data, newLength, length, (byte) 0);
            }
            length = newLength;
        }
    }

    /** The length in bytes. */
    @Override
    public long getModifiedTime() {
        return length;
    }

    @Override
    public long getPackedSize() {
        return length;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public void flush() {
        // The bytes live in memory only: nothing to write out.
    }

    @Override
    public void setName(java.lang.String name) {
        this.name = name;
        this.path = PathStrings.join(prefix, name);
    }

    @Override
    public void addChild(ArchiveEntry child) {
        if (child instanceof MemoryNode) {
            MemoryNode node = (MemoryNode) child;
            children.put(node.name, node);
        }
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    /** The chunk size readers use. */
    @Override
    public int getChildCount() {
        return CHUNK_SIZE;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }
}
