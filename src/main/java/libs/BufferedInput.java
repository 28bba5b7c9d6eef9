package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered input stream over another (8 KiB, or the given size).
 */
public class BufferedInput extends BufferedInputStream {

    public BufferedInput(InputStream in) {
        super(in);
    }

    public BufferedInput(InputStream in, int size) {
        super(in, size);
    }
}
