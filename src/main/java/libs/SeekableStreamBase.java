package libs;

import java.io.IOException;

/**
 * The base of a seekable stream that can be read back and written at any position at or after
 * its flushed position: it keeps the stream position, the bit offset within the current byte
 * and the flushed position, below which nothing may be read or written again.
 */
public abstract class SeekableStreamBase {
    /** Where the next byte is read or written. */
    public long streamPosition;
    /** How many bits of the byte at the stream position are already used (0 to 7). */
    public int bitOffset;
    /** Bytes before this position are gone to the underlying stream. */
    public long flushedPosition;
    /** Set once the stream is closed; every later access fails. */
    public boolean closed;

    /** The byte at the stream position, or -1 past the end. */
    public abstract int read();

    /** Reads up to length bytes at the stream position; the count read, or -1 past the end. */
    public abstract int read(byte[] array, int offset, int length);

    /** Fails when the stream is closed. */
    public void checkClosed() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }

    /** Moves the stream position, which may not go below the flushed position. */
    public void seek(long position) {
        checkClosed();
        if (position < flushedPosition) {
            throw new IndexOutOfBoundsException("pos < flushedPos!");
        }
        streamPosition = position;
        bitOffset = 0;
    }

    /**
     * Marks the bytes before position as flushed: position may not lie below the flushed
     * position nor past the stream position.
     */
    public void flushBefore(long position) throws IOException {
        checkClosed();
        if (position < flushedPosition) {
            throw new IndexOutOfBoundsException("pos < flushedPos!");
        }
        if (position > streamPosition) {
            throw new IndexOutOfBoundsException("pos > getStreamPosition()!");
        }
        flushedPosition = position;
    }

    /** Closes the stream. */
    public void close() throws IOException {
        checkClosed();
        closed = true;
    }
}
