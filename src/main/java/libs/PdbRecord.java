package libs;

/**
 * One record of a Palm database file: its offset in the file and its bytes.
 */
public final class PdbRecord {
    public final long offset;
    public final byte[] data;

    public PdbRecord(long offset, byte[] data) {
        this.offset = offset;
        this.data = data;
    }
}
