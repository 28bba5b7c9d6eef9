/*
 * Holds a fixed 4096-byte buffer alongside primary and secondary DeflateStream references.
 */
package libs;

public class TransferBuffer {
    public final byte[] buffer = new byte[4096];
    public DeflateStream secondary;
    public DeflateStream primary;
}
