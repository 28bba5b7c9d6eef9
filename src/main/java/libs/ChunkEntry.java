package libs;

/**
 * One volume of a split archive being written: its stream, the offset the stream is at, and how
 * many bytes the volume holds.
 */
public final class ChunkEntry {

    /** The volume's stream, opened on first write. */
    public SingleOutStream stream;

    /** Where writes go; the volume's own stream. */
    public SingleOutStream output;

    /** The offset the output is at within this volume. */
    public long position;

    /** The bytes this volume holds. */
    public long size;
}
