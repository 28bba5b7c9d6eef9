package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A {@link ChunkSink} that hands every chunk to each of its writers in turn.
 */
public class CompositeChunkWriter implements ChunkSink {
    public final ChunkSink[] writers;

    public CompositeChunkWriter(ChunkSink[] writers) {
        this.writers = writers;
    }

    /** Each writer gets the buffer's remaining bytes; the buffer ends up consumed. */
    @Override
    public void writeBuffer(ByteBuffer buffer) throws IOException {
        int position = buffer.position();
        for (int i = 0; i < writers.length; i++) {
            buffer.position(position);
            writers[i].writeBuffer(buffer);
        }
    }

    @Override
    public void writeRange(int offset, int length, byte[] data) throws IOException {
        for (ChunkSink writer : writers) {
            writer.writeRange(offset, length, data);
        }
    }
}
