package libs;

/**
 * The open-handle permit of an SMB1 file (see SmbFileSystem.openSmbFile), given back to the file
 * system once, when the stream read from (kind 1) or written to (kind 0) the file closes.
 */
public final class SmbFileHandle implements java.io.Closeable {
    public final SmbFileSystem fileSystem;
    public final Smb1File file;
    public final byte kind;
    private boolean closed;

    public SmbFileHandle(SmbFileSystem fileSystem, Smb1File file, byte kind) {
        this.fileSystem = fileSystem;
        this.file = file;
        this.kind = kind;
    }

    /** Gives the permit back; later calls do nothing. */
    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            fileSystem.releaseHandle(file);
        }
    }
}
