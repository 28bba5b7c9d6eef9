/*
 * Mutable CipherParams holding a byte array and its length, which start as null and 0.
 */
package libs;

public final class ByteArrayHolder implements CipherParams {
    public int length = 0;
    public byte[] array = null;
}
