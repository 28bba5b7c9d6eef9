/*
 * Declares a byte store that reports its size, is read and written at an index and offset, slices
 * into sub-ranges, and copies ranges into a ChunkSink.
 */
package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ByteStore {
    long size();

    ByteBuffer read(int index, long offset) throws IOException;

    ByteStore slice(long start, long length);

    void write(int index, long offset, ByteBuffer buffer) throws IOException;

    void copyTo(long start, long size, ChunkSink writer) throws IOException;
}
