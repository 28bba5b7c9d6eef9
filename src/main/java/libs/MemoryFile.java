/*
 * Exposes a MemoryFileSystem as a read-only root entry. Only child lookup, child creation, child
 * count, listing and name reach the file system. The write, size, time, rename and lifecycle
 * methods do nothing or return fixed values. Both child methods take FsLock.LOCK and return the
 * node with an empty prefix and a path joined under "/".
 */
package libs;

import java.nio.ByteBuffer;

public final class MemoryFile implements ArchiveEntry {
    public final MemoryFileSystem fileSystem;

    public MemoryFile(MemoryFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public final void writeBytes(ByteBuffer buffer, long position) {
    }

    @Override
    public final long getPackedSize() {
        return 0L;
    }

    @Override
    public final boolean isDirectory() {
        return false;
    }

    @Override
    public final ArchiveEntry getChild(java.lang.String name) {
        // The fetch and the prefix and path assignment all happen under the lock, so other code
        // locking FsLock.LOCK sees the node only once both fields are set.
        synchronized(FsLock.LOCK) {
            MemoryNode node = this.fileSystem.nodes.putNode(name);
            node.prefix = "";
            node.path = PathStrings.join("/", name);
            return node;
        }
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final void addChild(ArchiveEntry entry) {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final int getChildCount() {
        // Counts entries in the file system's store, while listing reads its nodes.
        return this.fileSystem.store.count();
    }

    @Override
    public final java.lang.String getName() {
        return this.fileSystem.getDisplayName();
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

    @Override
    public final java.util.List listChildren() {
        // Lists the nodes under "/" without taking FsLock.LOCK.
        return MemoryFileSystem.listEntries(this.fileSystem.nodes, "/");
    }

    @Override
    public final long getModifiedTime() {
        return 0L;
    }

    @Override
    public final ArchiveEntry createChild(java.lang.String name) {
        synchronized(FsLock.LOCK) {
            MemoryNode node = this.fileSystem.nodes.addNode(name);
            node.prefix = "";
            node.path = PathStrings.join("/", name);
            return node;
        }
    }

    @Override
    public final void setName(java.lang.String name) {
    }

    @Override
    public final boolean isReadOnly() {
        return true;
    }

    @Override
    public final java.lang.String getPath() {
        return "";
    }

    @Override
    public final void readInto(long position, ByteBuffer buffer, long bufferOffset, int count) {
    }

    @Override
    public final void close() {
    }

    @Override
    public final void truncate(long length) {
    }

    @Override
    public final void setSize(long size) {
    }
}
