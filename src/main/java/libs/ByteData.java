/*
 * Wraps a caller-supplied byte array in a single final public field.
 */
package libs;

public final class ByteData {
    public final byte[] data;

    public ByteData(byte[] data) {
        this.data = data;
    }
}
