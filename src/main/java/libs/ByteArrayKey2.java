/*
 * Wraps a byte array and adds nothing to ByteHolder's behavior.
 */
package libs;

public final class ByteArrayKey2 extends ByteHolder {
    public ByteArrayKey2(byte[] bytes) {
        super(bytes);
    }
}
