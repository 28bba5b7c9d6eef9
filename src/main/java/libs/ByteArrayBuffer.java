package libs;

import java.io.ByteArrayOutputStream;

/**
 * Bytes collected in memory (a ByteArrayOutputStream), read out whole.
 */
public class ByteArrayBuffer extends ByteArrayOutputStream {

    /** Same as {@link #toByteArray}. */
    public byte[] readByteArray() {
        return toByteArray();
    }
}
