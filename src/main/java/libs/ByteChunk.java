/*
 * A mutable view of a region of a byte array, given as data, offset and length.
 */
package libs;

public final class ByteChunk
{
    public int length;
    public int offset;
    public byte[] data;

}
