package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A {@link ChunkSink} that writes every chunk to an output stream.
 */
public final class StreamChunkSink implements ChunkSink {
    public final OutputStream out;

    public StreamChunkSink(OutputStream out) {
        this.out = out;
    }

    @Override
    public void writeBuffer(ByteBuffer buffer) throws IOException {
        if (buffer.hasArray()) {
            out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
            buffer.position(buffer.limit());
            return;
        }
        byte[] chunk = new byte[Math.min(buffer.remaining(), 65536)];
        while (buffer.hasRemaining()) {
            int n = Math.min(chunk.length, buffer.remaining());
            buffer.get(chunk, 0, n);
            out.write(chunk, 0, n);
        }
    }

    @Override
    public void writeRange(int offset, int length, byte[] data) throws IOException {
        out.write(data, offset, length);
    }
}
