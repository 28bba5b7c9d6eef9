package libs;

import java.io.Closeable;
import java.io.IOException;

/**
 * A store of bytes that is written at its end and read at any position, such as the scratch
 * buffer ({@link TransformPipe}) that holds one stage's output in a chain of stream filters.
 */
public interface Resource extends Closeable {

    /** The number of bytes written so far. */
    long length() throws IOException;

    /**
     * Reads up to len bytes from position into b at off.
     *
     * @return the number of bytes read, or -1 when position is at or past the end
     */
    int read(long position, byte[] b, int off, int len) throws IOException;

    /** Appends len bytes of b from off. */
    void write(byte[] b, int off, int len) throws IOException;
}
