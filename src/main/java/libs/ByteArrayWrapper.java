/*
 * Final subclass of ByteHolder that hands its byte array straight to the parent constructor.
 */
package libs;

public final class ByteArrayWrapper extends ByteHolder {
    public ByteArrayWrapper(final byte[] bArr) {
        super(bArr);
    }
}
