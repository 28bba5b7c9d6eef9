package libs;

import java.io.OutputStream;

/**
 * The HTTP server's chunked body stream: each write goes out as one chunk (hex length line,
 * data, CRLF) on {@link #target}, where the caller also writes the closing zero-length chunk.
 */
public final class ChunkedOutputStream2 extends ChunkedOutputStream {
    /** The connection's stream the chunks are written to. */
    public final OutputStream target;

    public ChunkedOutputStream2(OutputStream target) {
        super(target);
        this.target = target;
    }

    /** Sends the byte as a chunk of its own. */
    @Override
    public void write(int b) throws java.io.IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }
}
