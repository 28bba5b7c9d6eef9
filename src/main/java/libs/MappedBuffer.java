package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A window on a file channel: from an offset, of a size, or the whole file. Reads go straight
 * to the channel at absolute positions, so the channel's own position is left alone.
 */
public final class MappedBuffer {

    public final FileChannel channel;
    public final long offset;
    /** The window's size, or -1 for everything from the offset to the end of the file. */
    public final long size;

    /** The whole file. */
    public MappedBuffer(FileChannel channel) {
        this(channel, 0L, -1L);
    }

    public MappedBuffer(FileChannel channel, long offset, long size) {
        this.channel = channel;
        this.offset = offset;
        this.size = size;
    }

    /** The window's size in bytes. */
    public final long size() throws IOException {
        return size >= 0 ? size : channel.size() - offset;
    }

    /** Reads length bytes from the position in the window; throws when they are not all there. */
    public final ByteBuffer readBuffer(int length, long position) throws IOException {
        if (position < 0 || length < 0 || position + length > size()) {
            throw new IndexOutOfBoundsException("position: " + position + ", length: " + length + ", size: " + size());
        }
        ByteBuffer buf = ByteBuffer.allocate(length);
        long at = offset + position;
        while (buf.hasRemaining()) {
            int n = channel.read(buf, at);
            if (n < 0) {
                throw new IOException("Unexpected end of file");
            }
            at += n;
        }
        buf.flip();
        return buf;
    }
}
