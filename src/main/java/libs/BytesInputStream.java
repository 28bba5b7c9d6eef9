package libs;

import java.io.ByteArrayInputStream;

/** An input stream over a byte array or a range of one. */
public final class BytesInputStream extends ByteArrayInputStream {

    public BytesInputStream(byte[] data) {
        super(data);
    }

    /** The length bytes of data from offset. */
    public BytesInputStream(int offset, int length, byte[] data) {
        super(data, offset, length);
    }
}
