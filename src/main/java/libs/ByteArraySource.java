package libs;

import java.io.ByteArrayInputStream;

/**
 * Bytes already in memory (an embedded thumbnail) read as a stream for the image decoder.
 */
public final class ByteArraySource extends ByteArrayInputStream {
    public ByteArraySource(byte[] bytes) {
        super(bytes);
    }
}
