package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Accepts data either as a ByteBuffer or as a byte-array range, with offset and length before the
 * array.
 */
public interface ChunkSink {
    void writeBuffer(ByteBuffer buffer) throws IOException;

    void writeRange(int offset, int length, byte[] data) throws IOException;
}
