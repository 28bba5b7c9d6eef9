package libs;

import java.io.Closeable;

/**
 * An open file or directory on a share: the FileId the server gave the open, the path it was
 * opened by and the tree connection it belongs to. Closing sends an SMB2 CLOSE.
 */
public abstract class DiskEntry implements Closeable {

    /** The FileId of the open. */
    public final ClientHandle fileId;
    /** The path the open was made for. */
    public final OpenRequest request;
    /** The tree connection the open belongs to. */
    public final SmbTreeConnection session;

    public DiskEntry(ClientHandle fileId, OpenRequest request, SmbTreeConnection session) {
        this.fileId = fileId;
        this.request = request;
        this.session = session;
    }

    /**
     * Sends what is buffered for the open to the server's storage.
     */
    public abstract void flush();

    /**
     * Closes the open on the server (MS-SMB2 2.2.15).
     */
    @Override
    public void close() {
        SmbTreeConnection tree = this.session;
        TypedPayload request = new TypedPayload(24, tree.share, Smb2Command.SMB2_CLOSE, tree.sessionId, tree.treeId, (byte) 0);
        request.payload = this.fileId;
        tree.sendAndAwait(request, "Close", this.fileId, StatusFilter.DEFAULT, tree.transactTimeout);
    }
}
