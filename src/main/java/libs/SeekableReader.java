package libs;

import java.io.InputStream;

/**
 * Random access reading of data: read at the current position, move to any position, and step
 * back over bytes already read.
 */
public abstract class SeekableReader {

    public abstract void close();

    /** Length of the data in bytes. */
    public abstract long length();

    /** The current position. */
    public abstract long position();

    /** The next byte (0-255), or -1 at the end. */
    public abstract int read();

    /** Reads up to count bytes into buffer at offset; the number read, or -1 at the end. */
    public abstract int read(byte[] buffer, int offset, int count);

    /** The next eight bytes as a big-endian number. */
    public abstract long readLong();

    /** The next two bytes as a big-endian signed number. */
    public abstract short readShort();

    /** The next two bytes as a big-endian unsigned number. */
    public abstract int readUnsignedShort();

    /** Moves to the position. */
    public abstract void seek(long position);

    /** The whole data as a stream. */
    public abstract InputStream toInputStream();

    /** Other name of position. */
    public long getPosition() { return position(); }

    /** Steps back count bytes. */
    public void rewind(int count) {
        seek(position() - count);
    }

    /** Whether bytes are left to read. */
    public boolean hasMore() {
        return position() < length();
    }

    /** The next byte without moving past it, or -1 at the end. */
    public int peek() {
        int next = read();
        if (next != -1) {
            rewind(1);
        }
        return next;
    }
}
