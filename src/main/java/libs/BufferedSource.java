package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered reader of a stream, with the buffer size the caller gives.
 */
public class BufferedSource extends BufferedInputStream {
    public BufferedSource(InputStream in, int size) {
        super(in, size);
    }
}
