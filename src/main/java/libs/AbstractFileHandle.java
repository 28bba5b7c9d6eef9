package libs;

/**
 * Abstract base class for open SMB handles.
 *
 */
public abstract class AbstractFileHandle extends FileHandle {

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
        FileHandle other = (AbstractFileHandle) obj;
        OpenRequest uid = other.request;
        SmbTreeConnection connection = other.session;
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
        SmbTreeConnection tree = (FileSession) session;
        Smb2Dialect dialect = tree.dialect;
        long sessionId = tree.sessionId;
        long treeId = tree.treeId;
        Smb2Request req = new Smb2Request(24, dialect, Smb2Command.SMB2_FLUSH, sessionId, treeId, (byte) 1);
        tree.sendAndAwait(req, "Flush", req.fileId = client, StatusCheck.DEFAULT, tree.flushTimeout);
    }

    public final FileInfo queryInfo() {
        SmbTreeConnection tree = (FileSession) session;
        InfoCodec codec = InfoCodecs.forClass(KeyMaterial.class);
        int infoType = codec.infoType();
        ClientHandle handle;
        byte[] buffer = ((QueryInfoResponse) tree.sendAndAwait(
                new QueryInfoRequest(tree.dialect, tree.sessionId, tree.treeId, handle = client, 1, infoType, 0),
                "QueryInfo", handle, StatusCheck.DEFAULT, tree.queryTimeout)).outputBuffer;
        try {
            return (FileInfo) codec.read(new BufferReader(true, buffer));
        } catch (BufferException e) {
            throw new SMBBException(e);
        }
    }
}
