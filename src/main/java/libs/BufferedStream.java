package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Reads a stream through a buffer of the given size.
 */
public final class BufferedStream extends BufferedInputStream {
    public BufferedStream(InputStream in, int bufferSize) {
        super(in, Math.max(1, bufferSize));
    }
}
