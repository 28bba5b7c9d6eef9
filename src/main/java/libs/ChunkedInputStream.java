/*
 * Reads a BlockSource as an InputStream by walking the chunks a ChunkReader yields from it. The
 * absolute position is always consumed (the lengths of finished chunks) plus chunkOffset (the
 * position inside the current chunk). Every read and skip goes through readInto, which calls
 * advanceChunk before copying. Reset has no saved chunk to return to, so it re-reads the source
 * from the start and skips forward to the marked position.
 */
package libs;

import java.io.InputStream;

public final class ChunkedInputStream extends InputStream
{
    /**
     * Moves on only once the current chunk is fully read, adding its length to consumed first so
     * the position sum stays correct; at the end currentChunk becomes null and further calls do
     * nothing.
     */
    public void advanceChunk()
    {
        if (currentChunk != null && chunkOffset == chunkLength)
        {
            consumed += chunkLength;
            chunkOffset = 0;
            if (chunks.hasNext())
            {
                currentChunk = chunks.nextChunk();
                chunkLength = currentChunk.data.length;
            }
            else
            {
                currentChunk = null;
                chunkLength = 0;
            }
        }
    }

    public final BlockSource source;
    public ChunkReader chunks;
    public int markPos;
    public Chunk3 currentChunk;
    public int chunkLength;
    public int chunkOffset;
    public int consumed = 0;


    /**
     * The first chunk is fetched and its data dereferenced here, so the reader must yield at least
     * one chunk.
     */
    public ChunkedInputStream(BlockSource source)
    {
        super();
        this.source = source;
        chunks = new ChunkReader(source);
        currentChunk = chunks.nextChunk();
        chunkLength = currentChunk.data.length;
        chunkOffset = 0;
        consumed = 0;
    }

    /**
     * Total source length minus the current position; for example, length 100 with consumed 64 and
     * offset 10 gives 26.
     */
    @Override
    public synchronized int available()
    {
        return source.length  - (consumed  +  chunkOffset);
    }

    @Override
    public synchronized int read()
    {
        advanceChunk();
        Chunk3 chunk = currentChunk;
        if (chunk == null)
            return -1;
        // Convert signed byte to unsigned int
        return chunk.data[chunkOffset++] & 255;
    }

    @Override
    public synchronized int read(byte[] dst, int dstOffset, int byteCount)
    {
        if (dst == null)
        {
            throw(new NullPointerException());
        }
        else if ((dstOffset < 0) || (byteCount < 0) || (byteCount > dst.length - dstOffset))
        {
            throw(new IndexOutOfBoundsException());
        }
        return readInto(dstOffset, byteCount, dst);
    }

    /**
     * Each pass copies up to the end of the current chunk; with chunks of 8 bytes, offset 6 and a
     * request for 5, it copies 2, advances, copies 3, and returns 5. A null dst only moves the
     * position, which is how skip and reset use it. It returns -1 only when no byte was available
     * at all, and 0 for a zero count.
     */
    public int readInto(int dstOffset, int byteCount, byte[] dst)
    {
        int remaining = byteCount;
        while(remaining > 0)
        {
            advanceChunk();
            if (currentChunk == null)
            {
                if (remaining == byteCount)
                    return -1;
                else
                    break;
            }
            int copyLength = Math.min(chunkLength - chunkOffset, remaining);
            if(dst != null) {
                currentChunk.copyTo(chunkOffset, dstOffset, copyLength, dst);
                dstOffset += copyLength;
            }
            chunkOffset += copyLength;
            remaining -= copyLength;
        }
        return byteCount - remaining;
    }

    @Override
    public synchronized long skip(long byteCount)
    {
        if (byteCount < 0)
        {
            throw(new IndexOutOfBoundsException());
        }
        // Counts above Integer.MAX_VALUE are clamped, and at end of stream the -1 from readInto is
        // returned as is.
        int bytesToSkip = byteCount > (long)Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)byteCount;
        return readInto(0, bytesToSkip, null);
    }

    @Override
    public boolean markSupported()
    {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit)
    {
        markPos = consumed  +  chunkOffset;
        // readLimit ignored - we can always reset.
    }

    /**
     * Cost grows with the mark position because every byte up to it is re-read; without an earlier
     * mark, markPos is 0 and this rewinds to the start.
     */
    @Override
    public synchronized void reset()
    {
        chunks = new ChunkReader(source);
        currentChunk = chunks.nextChunk();
        chunkLength = currentChunk.data.length;
        chunkOffset = 0;
        consumed = 0;
        readInto(0, markPos, null);
    }

}
