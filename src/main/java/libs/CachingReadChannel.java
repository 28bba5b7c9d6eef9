/*
 * Gives a read-only seekable view of a SourceChannel and serves reads from a single block-sized
 * buffer that caches one window of the source. position moves the logical position; when the new
 * position leaves the window it empties the buffer and seeks the channel to the start of that
 * block. read copies from the window and refills it from the channel as needed. The buffer's
 * offset and count must stay in step with the channel: offset + count is where the channel stands,
 * and a count of -1 marks end of input.
 */
package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;

public final class CachingReadChannel implements SeekableInput {

    public final SourceChannel channel;
    public final int blockSize;
    public final ChunkBuffer buffer;

    public long position;

    /**
     * j is both the block alignment used by position and the capacity of the buffer.
     */
    public CachingReadChannel(SourceChannel channel2, int j) {

        blockSize = j;
        channel = channel2;
        buffer = new ChunkBuffer(this, j);
    }

    @Override
    public void close() throws IOException {
        SourceChannel WorkerThread = channel;
        WorkerThread.close();
    }

    @Override
    public boolean isOpen() {
        SourceChannel workerThread = channel;
        if (workerThread.isOpen()) {
            return true;
        }
        return false;
    }

    @Override
    public long size() {
        SourceChannel workerThread = channel;
        return workerThread.size();
    }

    @Override
    public SeekableInput position(long pos) {

        SourceChannel workerThread = channel;
        // Out-of-range positions are clamped, e.g. with size 1000, 1500 becomes 1000 and -5
        // becomes 0.
        if (pos > workerThread.size()) {
            pos = workerThread.size();
        }
        if (pos < 0) {
            pos = 0;
        }
        position = pos;
        ChunkBuffer buffer2 = buffer;
        // A position inside [offset, offset + count) reuses the buffered bytes with no seek.
        if (pos < buffer2.offset || pos >= buffer2.offset + buffer2.count) {

            // The window starts on a block boundary, e.g. blockSize 4096 and pos 10000 give 10000
            // - 1808 = 8192.
            long blockPos = pos - pos % blockSize;
            buffer2.count = 0;
            buffer2.offset = blockPos;
            workerThread.seek(blockPos);
        }
        return this;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        int totalSize;
        ChunkBuffer buffer2 = buffer;
        byte[] lbf = buffer2.data;

        // Once end of input is recorded, reads keep returning -1 until position resets the buffer.
        if (buffer2.count == -1) {
            return -1;
        }
        if (dst.hasRemaining()) {

            totalSize = dst.remaining();

            do {
                int read = 0;
                // Read from buffer
                int index = (int) (buffer2.owner.position - buffer2.offset);
                int size = buffer2.count - index;
                size = Math.max(0, size);
                if (size > 0) {
                    int length = Math.min(dst.remaining(), size);
                    dst.put(lbf, index, length);

                    read = length;
                }

                // Read from channel
                if (dst.hasRemaining()) {
                    // Refill the buffer from the channel
                    ByteBuffer buf = ByteBuffer.wrap(lbf);
                    int c2 = 0;
                    // The loop keeps reading after short reads and stops only when the buffer is
                    // full or the channel reports -1.
                    while (buf.hasRemaining()) {
                        c2 = channel.read(buf);
                        if (c2 == -1)
                            break;
                    }
                    // Moving offset by the old count keeps it on the channel's position, e.g.
                    // offset 8192 with count 4096 moves to 12288; right after a seek the count is
                    // 0, so offset stays at the block start.
                    buffer2.offset += buffer2.count;
                    buffer2.count = lbf.length - buf.remaining();
                    // End of input is recorded only when the refill got no bytes at all.
                    if (c2 == -1 && buffer2.count == 0) {
                        buffer2.count = -1;
                    }
                    // Bytes copied in this pass still advance position before the loop stops.
                    if (buffer2.count == -1) {
                        position += read;
                        break;
                    }
                }

                position += read;
            } while (dst.hasRemaining());

            // E.g. dst asks for 100 bytes and 60 arrive before end of input: the call returns 60
            // and the next call returns -1.
            int result = totalSize - dst.remaining();
            if (result == 0 && buffer2.count == -1)
                result = -1;
            return result;

        } else {
            return 0;
        }

    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        // Every write fails.
        throw new IOException("Write to HTTP is not supported.");

    }
}
