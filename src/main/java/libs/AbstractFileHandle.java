/*
 * Base for open SMB file handles. Two handles are equal when their open request and tree
 * connection are equal, and hashCode uses the same two fields. flush and queryInfo each read the
 * share, session and tree ids from the connection and send one request for this handle's fileId.
 * Both then wait using the connection's transact timeout and the default status filter.
 */
package libs;

/**
 * Abstract base class for open SMB handles.
 *
 */
public abstract class AbstractFileHandle extends DiskEntry {

    public AbstractFileHandle(ClientHandle client, OpenRequest request, SmbTreeConnection connection) {
        super(client, request, connection);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractFileHandle other = (AbstractFileHandle) obj;
        OpenRequest uid = other.request;
        SmbTreeConnection connection = other.session;
        // Each field matches when both sides are null or when equals holds; request is compared
        // before session.
        if (request == null) {
            if (uid != null)
                return false;
        } else if (!request.equals(uid))
            return false;
        if (session == null) {
            if (connection != null)
                return false;
        } else if (!session.equals(connection))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((request == null) ? 0 : request.hashCode());
        result = prime * result + ((session == null) ? 0 : session.hashCode());
        return result;
    }

    @Override
    public void flush() {
        SmbTreeConnection tree = session;
        FileIdentifier dialect = tree.share;
        long sessionId = tree.sessionId;
        long treeId = tree.treeId;
        TypedPayload req = new TypedPayload(24, dialect, Smb2Command.SMB2_FLUSH, sessionId, treeId, (byte) 1);
        // Arguments are evaluated left to right, so req.payload is set to fileId before
        // sendAndAwait runs, and the sent request carries it.
        tree.sendAndAwait(req, "Flush", req.payload = fileId, StatusFilter.DEFAULT, tree.transactTimeout);
    }

    /** Same as {@link #queryInfo}: the file's basic, standard and name information. */
    public final KeyMaterial getFileInfo() { return queryInfo(); }

    public final KeyMaterial queryInfo() {
        SmbTreeConnection tree = session;
        // The codec registered for KeyMaterial supplies the info type and decodes the reply's
        // output buffer into that class.
        InfoCodec codec = (InfoCodec) FileInfoCodecs.lookup(KeyMaterial.class);
        int infoType = codec.infoType();
        ClientHandle handle;
        byte[] buffer = ((QueryInfoResponse) tree.sendAndAwait(
                new QueryInfoRequest(tree.share, tree.sessionId, tree.treeId, handle = fileId, 1, infoType, 0),
                "QueryInfo", handle, StatusFilter.DEFAULT, tree.transactTimeout)).outputBuffer;
        try {
            return (KeyMaterial) codec.read(new OutputBuffer(true, buffer));
        } catch (ValidationException2 e) {
            throw new LibraryException(e);
        }
    }
}
