/*
 * Holds one fixed-size byte chunk for a CachingReadChannel, with the offset it starts at and how
 * many bytes are filled.
 */
package libs;

public final class ChunkBuffer {
    public final CachingReadChannel owner;
    public final byte[] data;
    public long offset;
    public int count;

    public ChunkBuffer(CachingReadChannel cachingReadChannel, int size) {
        this.owner = cachingReadChannel;
        this.data = new byte[size];
    }
}
