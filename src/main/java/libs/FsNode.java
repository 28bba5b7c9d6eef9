package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A file body on a USB volume: reads and writes at byte offsets of the file. The archive entry
 * calls hand on to them: writeBytes(dst, offset) reads into dst, readInto(offset, src, hint, max)
 * writes src.
 */
public abstract class FsNode extends ExFatNode {

    public FsNode(FatVolume fileSystem, ExFatClusterChain chain, FolderNode parent, java.lang.String parentPath) {
        super((ExFatFileSystem) fileSystem, chain, parent, parentPath);
    }

    /** Fills dst's remaining bytes from offset of the file. */
    public abstract void read(ByteBuffer dst, long offset) throws IOException;

    /**
     * Writes src's remaining bytes at offset; the file grows to at least fileSizeHint and at most
     * maxClusterWriteSize bytes go to the device in one write.
     */
    public abstract void write(long offset, ByteBuffer src, long fileSizeHint, int maxClusterWriteSize) throws IOException;

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public void writeBytes(ByteBuffer dst, long offset) throws IOException {
        read(dst, offset);
    }

    @Override
    public void readInto(long offset, ByteBuffer src, long fileSizeHint, int maxClusterWriteSize) throws IOException {
        write(offset, src, fileSizeHint, maxClusterWriteSize);
    }

    /**
     * Resizes the file: the chain gains clusters until it holds size bytes, or frees those past it.
     */
    @Override
    public void setSize(long size) {
        synchronized (FsLock.LOCK) {
            chain.truncate(size);
        }
    }
}
