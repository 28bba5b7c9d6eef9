/*
 * Streams bytes to a remote file as pipelined SFTP WRITE requests: each write sends a request at
 * the current offset and queues its reply without waiting for it. flush and close wait for every
 * queued reply in order, each with a 30 second limit, and call ensureOk on the result. Closing
 * only flushes and leaves the remote handle open.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public final class QueuedOutputStream extends OutputStream
{
    @Override
    public final void close() throws IOException
    {
        flush();
    }
    
    public final short maxPending;
    public final RemoteFileHandle connection;
    public final LinkedList pending;
    /**
     * Reused by every write(int) call.
     */
    public final byte[] oneByte = new byte[1];
    
    /**
     * Next remote position; two 4096-byte writes from offset 0 land at 0 and 4096.
     */
    public long offset;
    
    public QueuedOutputStream(int maxPendingWrites, long startOffset, RemoteFileHandle connection)
    {
        this.connection = connection;
        this.offset = startOffset;
        this.maxPending = (short) maxPendingWrites;
        this.pending = new LinkedList();
    }
    
    @Override
    public final void flush() throws IOException
    {
        while(!pending.isEmpty())
        {
            PendingReply remove = (PendingReply) this.pending.remove();
            ((PacketDecoder) remove.await(30000L)).ensureOk();
        }
    }
    
    @Override
    public final void write(int b) throws IOException
    {
        oneByte[0] = (byte) b;
        write(oneByte, 0, 1);
    }
    
    @Override
    public final void write(byte[] data, int offset, int length) throws IOException
    {
        final RemoteFileHandle connection = this.connection;
        SftpProtocol session = connection.session;
        
        // wait for the oldest write once too many are unconfirmed
        if (pending.size() > maxPending)
        {
            // The check runs before the new request is queued, so up to maxPending + 1 requests
            // can be outstanding.
            PendingReply remove = (PendingReply) this.pending.remove();
            ((PacketDecoder) remove.await(30000L)).ensureOk();
        }
        
        long curOffset = this.offset;
        SftpPacket req = connection.newRequest(RequestType.WRITE);
        req.putOffset(curOffset);
        req.putData(offset, length, data);
        pending.add(session.request(req));
        
        this.offset += length;
    }
}
