/*
 * Holds its own copy of a byte range as cipher parameters.
 */
package libs;

public class ByteArrayBlock implements CipherParams {
    public final byte[] data;

    public ByteArrayBlock(int offset, int length, final byte[] data) {
        this.data = new byte[length];
        // Because the bytes are copied, later changes to the caller's array never reach data; a
        // bad offset or length makes arraycopy throw.
        java.lang.System.arraycopy(data, offset, this.data, 0, length);
    }

    public ByteArrayBlock(final byte[] data) {
        this(0, data.length, data);
    }
}
