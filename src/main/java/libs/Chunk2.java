/*
 * Mutable holder pairing a byte array with a long offset and an int length.
 */
package libs;

public final class Chunk2
{
    public long offset;
    public int length;
    public byte[] bytes;
}
