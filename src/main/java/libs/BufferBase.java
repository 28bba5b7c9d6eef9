package libs;

import java.nio.ByteBuffer;

/**
 * A byte buffer with a size policy. Built from a length and a buffer size it holds one chunk of
 * a stream of that length; built from capacity, maximum and increment it starts at capacity and
 * may grow by increment up to maximum.
 */
public abstract class BufferBase {
    public ByteBuffer buffer;
    public final long streamLength;
    public final int maximum;
    public final int increment;
    public final int flags;
    public final TaggedLoggerFactory keyProvider;

    public BufferBase(long length, int bufferSize, TaggedLoggerFactory keyProvider) {
        this.streamLength = length;
        this.keyProvider = keyProvider;
        int size = (int) Math.max(0, Math.min(bufferSize, length));
        this.buffer = ByteBuffer.allocate(size);
        this.maximum = size;
        this.increment = 0;
        this.flags = 0;
    }

    public BufferBase(int capacity, int maximum, int increment, int flags) {
        this.streamLength = -1;
        this.keyProvider = null;
        this.buffer = ByteBuffer.allocate(capacity);
        this.maximum = maximum;
        this.increment = increment;
        this.flags = flags;
    }

    /**
     * Makes room for needed more bytes, growing by whole increments but never past maximum.
     * Returns false when the room can't be had.
     */
    public final synchronized boolean ensureRoom(int needed) {
        if (buffer.remaining() >= needed) {
            return true;
        }
        int required = buffer.position() + needed;
        if (required > maximum || increment <= 0) {
            return false;
        }
        int capacity = buffer.capacity();
        while (capacity < required) {
            capacity = Math.min(maximum, capacity + increment);
        }
        ByteBuffer grown = ByteBuffer.allocate(capacity);
        buffer.flip();
        grown.put(buffer);
        buffer = grown;
        return true;
    }
}
