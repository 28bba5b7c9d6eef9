package libs;

/**
 * An entry of an NTFS directory index, read in place from the index's bytes: the file reference
 * (0), the entry's length (8), the flags (12: 1 has a sub-node, 2 is the last entry) and, from
 * 16, the indexed $FILE_NAME attribute, whose file flags (72) mark a directory with 0x10000000.
 */
public final class IndexEntry extends ByteReader {
    /** The directory whose index holds the entry. */
    public final DirectoryNode directory;
    /** The MFT record of that directory. */
    public final FileRecord record;

    public IndexEntry(DirectoryNode directory, ByteReader data, int offset) {
        super(data, offset);
        this.directory = directory;
        this.record = directory.record;
    }

    /** The unsigned 32-bit little-endian value at offset. */
    public long getUInt32(int offset) {
        return CancelChecks.readUnsignedInt(this.position + offset, (byte[]) this.location);
    }

    /** The 64-bit little-endian value at offset. */
    public long getUInt64(int offset) {
        return readLongLE(offset);
    }

    /**
     * The file's name, from the indexed $FILE_NAME attribute: its length in chars at 80 (0x40
     * into the attribute) and the UTF-16 chars from 82.
     */
    public java.lang.String getFileName() {
        byte[] data = (byte[]) this.location;
        int length = data[this.position + 80] & 0xff;
        return new java.lang.String(data, this.position + 82, length * 2, java.nio.charset.StandardCharsets.UTF_16LE);
    }
}
