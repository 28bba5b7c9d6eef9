package libs;

import java.io.IOException;

/**
 * One block of a Matroska file whose data is read when asked for: where its data lies in the
 * file, how long it is, and offset, the time of its cluster in milliseconds, which the block's
 * own times count from.
 */
public class RawEntry {

    /** The file the block is in. */
    public final ReflectiveFileAccess source;

    /** Where the block's data starts in the file. */
    public final long position;

    /** The length of the block's data in bytes. */
    public final int size;

    /** The time of the block's cluster, in milliseconds. */
    public final int offset;

    public RawEntry(ReflectiveFileAccess source, long position, int size, int offset) {
        this.source = source;
        this.position = position;
        this.size = size;
        this.offset = offset;
    }

    /**
     * The block's data, read from the file; the file's position is kept for other readers.
     */
    public byte[] readData() throws IOException {
        byte[] data = new byte[this.size];
        synchronized (this.source) {
            long saved = this.source.getFilePointer();
            try {
                this.source.seek(this.position);
                this.source.readFully(data);
            } catch (RuntimeException e) {
                throw new IOException("Unable to read block data", e);
            } finally {
                this.source.seek(saved);
            }
        }
        return data;
    }
}
