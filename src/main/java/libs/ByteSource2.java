package libs;

import java.io.ByteArrayInputStream;

/**
 * An input stream over a byte array: reads the bytes from the start, or a slice of them.
 */
public class ByteSource2 extends ByteArrayInputStream {

    /** Bytes a reader took from the start as a tag (see ByteCodec.readMetadata); 0 when none. */
    public int consumed;

    /**
     * Reads all of {@code data}.
     */
    public ByteSource2(byte[] data) {
        super(data);
    }

    /**
     * Reads {@code length} bytes of {@code data} from {@code offset}.
     */
    public ByteSource2(int offset, int length, byte[] data) {
        super(data, offset, length);
    }
}
