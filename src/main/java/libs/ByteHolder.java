/*
 * Wraps a byte array in an object whose field cannot be reassigned.
 */
package libs;

public class ByteHolder {
    public final byte[] bytes;

    public ByteHolder(byte[] bArr) {
        this.bytes = bArr;
    }
}
