/*
 * Presents one seekable 7-Zip output stream over a series of SingleOutStream chunks, each holding
 * at most chunkSize bytes of the logical output. position and length hold the logical cursor and
 * total size, while chunkIndex and chunkOffset locate the cursor inside the chunk list. seek and
 * setSize only reset that locator to chunk 0 with the full absolute offset; write then walks
 * forward, subtracting chunkSize at each step and creating missing chunks as it goes. close closes
 * every chunk stream that was opened.
 */
package libs;

import net.sf.sevenzipjbinding.IOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Splits one logical output across numbered SingleOutStreams of chunkSize bytes each. Chunk numbers
 * start at 1, i.e. chunkIndex + 1.
 */
public final class ChunkedOutStream implements IOutStream, java.io.Closeable {
    public final UsbHelper archive;
    public final long chunkSize;
    /**
     * ChunkEntry objects in chunk order; entry i covers logical bytes from i * chunkSize and keeps
     * its own write position and the highest offset written into it as size.
     */
    public final Vector chunks;
    public long length;
    /**
     * Together with chunkOffset this may be unnormalised, for example index 0 with an offset
     * several chunks long, until the next write reduces it.
     */
    public int chunkIndex;
    public long chunkOffset;
    public long position;

    public ChunkedOutStream(UsbHelper archive, long chunkSize) {
        super();
        this.chunks = new Vector();
        this.archive = archive;
        this.chunkSize = chunkSize;
    }

    @Override
    public final void close() throws IOException {
        for (ChunkEntry entry : (Vector<ChunkEntry>) this.chunks) {
            SingleOutStream stream = entry.stream;
            if (stream != null) stream.close();
        }
    }

    /**
     * Moves the logical cursor: the offset is absolute for whence 0, relative to the cursor for 1
     * and relative to length for 2, and any other whence keeps the cursor. The chunk locator is
     * reset rather than computed, and the new absolute position is returned.
     */
    @Override
    public final long seek(long offset, int whence) throws SevenZipException {
        try {
            switch (whence) {
                case 0: {
                    this.position = offset;
                    break;
                }
                case 1: {
                    this.position += offset;
                    break;
                }
                case 2: {
                    this.position = offset + this.length;
                    break;
                }
            }

            long newOffset = this.chunkOffset = this.position;
            this.chunkIndex = 0;
            return newOffset;
        } catch (Throwable e) {
            throw new SevenZipException("Error while seek operation", e);
        }
    }

    @Override
    public final void setSize(long newSize) throws SevenZipException {
        if (newSize < 0) return;
        long requestedSize = newSize;
        int index = 0;
        // Walks the chunks, subtracting each size until the remainder falls inside one, then
        // truncates that chunk and closes and drops every chunk after it. Example: sizes 100, 100,
        // 50 with newSize 150 leave 50 after the first chunk, cut the second to 50 and remove the
        // third.
        try {
            while (index < this.chunks.size()) {
                int next = index + 1;
                ChunkEntry entry = (ChunkEntry) this.chunks.get(index);
                if (newSize < entry.size) {
                    entry.output.setSize(newSize);
                    entry.size = newSize;
                    index = next;
                    break;
                }

                newSize -= entry.size;
                index = next;
            }

            while (index < this.chunks.size()) {
                ChunkEntry last = (ChunkEntry) this.chunks.lastElement();
                last.output.close();
                this.chunks.remove(last);
            }

            this.chunkOffset = this.position;
            this.chunkIndex = 0;
            this.length = requestedSize;
        } catch (Throwable e) {
            throw new SevenZipException("Error setting new length of the file", e);
        }
    }

    /**
     * Writes only up to the end of the current chunk, so the count returned can be smaller than
     * the buffer and the caller must write the rest again. Example: chunkSize 100, cursor at
     * offset 95 of chunk 0 and a 10-byte buffer: only the first 5 bytes go out, chunkIndex becomes
     * 1 with offset 0, and 5 is returned.
     */
    @Override
    public final int write(byte[] buffer) throws SevenZipException {
        try {
            if (buffer.length == 0) return 0;
            int written = 0;
            while (true) {
                while (this.chunkIndex >= this.chunks.size()) {
                    ChunkEntry entry = new ChunkEntry();
                    entry.stream = new SingleOutStream(this.archive, this.chunkIndex + 1);
                    entry.output = entry.stream;
                    entry.position = 0;
                    entry.size = 0;
                    this.chunks.add(entry);
                }

                ChunkEntry current = (ChunkEntry) this.chunks.get(this.chunkIndex);
                if (this.chunkOffset >= this.chunkSize) {
                    this.chunkOffset -= this.chunkSize;
                    ++this.chunkIndex;
                    continue;
                }

                if (this.chunkOffset != current.position) {
                    current.output.seek(this.chunkOffset, 0);
                    current.position = this.chunkOffset;
                }

                int remaining = (int) (this.chunkSize - current.position);
                int toWrite = Math.min(buffer.length, remaining);
                byte[] mayBeReduced = buffer;
                if (buffer.length > toWrite) {
                    mayBeReduced = Arrays.copyOf(buffer, toWrite);
                }

                written = current.output.write(mayBeReduced);
                current.position += written;
                this.chunkOffset += written;
                this.position += written;
                if (this.length < this.position) {
                    this.length = this.position;
                }

                if (this.chunkOffset > current.size) {
                    current.size = this.chunkOffset;
                }

                if (current.position == this.chunkSize) {
                    ++this.chunkIndex;
                    this.chunkOffset = 0;
                }

                if (written == 0 && toWrite != 0) {
                    written = -1;
                }

                break;
            }

            return written;
        } catch (Throwable e) {
            throw new SevenZipException("WRITE", e);
        }
    }
}
