/*
 * An open SMB file that reads its data with a single read request. readInto takes the share, tree
 * id and session id from the tree connection held in session, waits for the response with that
 * connection's read timeout, and copies whatever data came back into the start of the caller's
 * buffer.
 */
package libs;

public final class FileHandle extends AbstractFileHandle {

    public final BlockReader2 reader;

    public FileHandle(final ClientHandle ClientHandle, final SmbTreeConnection context,
                      final OpenRequest pathExpr) {
        super(ClientHandle, pathExpr, context);
        // The block reader is tied to the same connection, client handle and file name.
        this.reader = new BlockReader2(context, ClientHandle, pathExpr.getFileName());
    }

    public final void readInto(byte[] readBuffer) {
        int bufferLength = readBuffer.length;
        SmbTreeConnection ctx = session;
        FileIdentifier f = ctx.share;
        long tid = ctx.treeId;
        long sid = ctx.sessionId;
        // The request asks for at most maxReadSize bytes and always starts at file offset 0; a
        // 65536-byte buffer with a maxReadSize of 8192 asks for 8192.
        int maxRead = Math.min(bufferLength, ctx.maxReadSize);
        ReadResponse rrsp = (ReadResponse) SmbTreeConnection.awaitResponse(
                ctx.sendRequest(new ReadRequest(f, fileId, sid, tid, 0L, maxRead)),
                "Read", fileId, SmbTreeConnection.STATUS_HANDLER, ctx.readTimeout);
        long status = ((MessageFields) rrsp.request).status;
        // end of file: nothing to copy
        if (status == 0xC0000011L) {
            return;
        }
        // Never copies more than the buffer holds or the response carries: 5000 bytes returned
        // into a 65536-byte buffer are copied to index 0, and the rest is left untouched.
        int received = Math.min(bufferLength, rrsp.dataLength);
        java.lang.System.arraycopy(rrsp.data, rrsp.dataOffset,
                readBuffer, 0, Math.min(received, rrsp.dataLength));
    }

    @Override
    public java.lang.String toString() {
        return "File{fileId=" + fileId + ", fileName='" + request.getFileName() + "'}";
    }
}
