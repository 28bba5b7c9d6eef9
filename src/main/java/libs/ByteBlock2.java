/*
 * Wraps a byte array, storing the reference it is given.
 */
package libs;

public final class ByteBlock2 {
    public final byte[] bytes;

    public ByteBlock2(byte[] bytes) {
        this.bytes = bytes;
    }
}
