package libs;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Reads a remote file from an offset with READ requests sent ahead: up to maxPending requests
 * for the next chunks are out at once, and their replies are read in order. Closing it closes the
 * handle.
 */
public final class RemoteInputStream extends InputStream {

    /** The bytes each READ asks for, what SFTP servers send at most in one DATA reply. */
    public static final int CHUNK = 32 * 1024;

    public final RemoteFileHandle handle;
    public final int maxPending;
    /** Offset the next request reads from. */
    public long requestOffset;
    private final LinkedList<PendingReply<PacketDecoder>> pending = new LinkedList<PendingReply<PacketDecoder>>();
    private final LinkedList<Long> pendingOffsets = new LinkedList<Long>();
    private byte[] buffer = new byte[0];
    private int bufferPos;
    /** Offset of the byte after the buffer. */
    private long bufferEnd;
    private boolean eof;
    private final byte[] one = new byte[1];

    public RemoteInputStream(int maxPending, long offset, RemoteFileHandle handle) {
        this.handle = handle;
        this.maxPending = Math.max(1, maxPending);
        this.requestOffset = offset;
        this.bufferEnd = offset;
    }

    private void sendRequests() throws IOException {
        while (pending.size() < maxPending) {
            SftpPacket request = handle.newRequest(RequestType.READ);
            request.putOffset(requestOffset);
            request.putInt(CHUNK);
            pending.add(handle.session.request(request));
            pendingOffsets.add(requestOffset);
            requestOffset += CHUNK;
        }
    }

    /** Fills the buffer with the next bytes; false at the end of the file. */
    private boolean fill() throws IOException {
        while (!eof && bufferPos >= buffer.length) {
            sendRequests();
            PendingReply<PacketDecoder> next = pending.removeFirst();
            long offset = pendingOffsets.removeFirst();
            PacketDecoder reply = next.await(SftpProtocol.TIMEOUT_MS);
            if (reply.packetType == PacketType.STATUS) {
                int code = reply.findCode();
                // Code 3 is EOF.
                if (code != 3) {
                    reply.throwError(code);
                }
                eof = true;
                return false;
            }
            reply.expectType(PacketType.DATA);
            byte[] data = reply.readHandle();
            if (offset != bufferEnd) {
                // A short reply left a gap: ask again from where the data ends.
                pending.clear();
                pendingOffsets.clear();
                requestOffset = bufferEnd;
                continue;
            }
            buffer = data;
            bufferPos = 0;
            bufferEnd = offset + data.length;
            if (data.length < CHUNK) {
                // The replies sent ahead are for the wrong offsets now.
                pending.clear();
                pendingOffsets.clear();
                requestOffset = bufferEnd;
            }
        }
        return bufferPos < buffer.length;
    }

    @Override
    public int read() throws IOException {
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        int n = Math.min(len, buffer.length - bufferPos);
        System.arraycopy(buffer, bufferPos, b, off, n);
        bufferPos += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        pending.clear();
        pendingOffsets.clear();
        handle.close();
    }
}
