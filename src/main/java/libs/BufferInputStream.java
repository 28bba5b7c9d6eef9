package libs;

import java.io.InputStream;

/**
 * Reads the bytes held in a Buffer2, taking them out of the buffer as they are read.
 */
public final class BufferInputStream extends InputStream {
    public final Buffer2 buffer;
    public final byte kind;

    public BufferInputStream(Buffer2 buffer, byte kind) {
        this.buffer = buffer;
        this.kind = kind;
    }

    @Override
    public int read() {
        if (this.buffer.size == 0) {
            return -1;
        }
        return this.buffer.readByte() & 0xFF;
    }

    @Override
    public int read(byte[] target, int offset, int byteCount) {
        if (byteCount == 0) {
            return 0;
        }
        return this.buffer.read(target, offset, byteCount);
    }

    @Override
    public int available() {
        return (int) Math.min(this.buffer.size, Integer.MAX_VALUE);
    }

    @Override
    public long skip(long byteCount) {
        long skipped = Math.min(Math.max(byteCount, 0), this.buffer.size);
        this.buffer.skip(skipped);
        return skipped;
    }
}
