package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered input stream over another stream.
 */
public class InputSource3 extends BufferedInputStream {

    /**
     * Buffers {@code in} with the default buffer size (8 KiB).
     */
    public InputSource3(InputStream in) {
        super(in);
    }

    /**
     * Buffers {@code in} with a buffer of {@code size} bytes.
     */
    public InputSource3(InputStream in, int size) {
        super(in, size);
    }
}
