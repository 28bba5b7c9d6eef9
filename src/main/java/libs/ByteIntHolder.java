/*
 * Plain mutable holder pairing a byte tag with an int value.
 */
package libs;

public final class ByteIntHolder {
    public byte tag;
    public int value;
}
