package libs;

/**
 * A 32-byte directory entry of a FAT file system.
 */
public final class FatDirectoryEntry extends ByteSource {

    public final byte[] entryBytes;
    public final FatType fatType;

    public FatDirectoryEntry(FatType type, byte[] byteArray, boolean caseSensitive) {
        super(caseSensitive);
        this.entryBytes = byteArray;
        this.fatType = type;
    }

    /**
     * Creates a new entry for a directory or file.
     *
     * @param type the FAT type of the volume
     * @param isDir true if this entry should be for a directory; false if the entry should be a file
     * @return new entry
     */
    public static FatDirectoryEntry createEntry(FatType type, boolean isDir) {
        // Byte 0 stays zero, so getShortName() returns null until a name is set.
        byte[] new_dir_entry = new byte[32]; // New entry with all 0s
        FatDirectoryEntry entry = new FatDirectoryEntry(type, new_dir_entry, false); // Create wrapper
        // A file keeps attribute byte 0; a directory sets only the 0x10 bit.
        if (isDir)
            new_dir_entry[11] = 0x10; // Directory flag in the attributes byte at 0x0b

        long current_time = java.lang.System.currentTimeMillis(); // Get system time in utc

        entry.setCreationTime(current_time); // cTime at 0x0e-0x11
        // The access field holds a date only, with no time.
        CancelChecks.writeShort(18, ArchiveWalker.toFatDate(current_time), new_dir_entry); // aDate at 0x12-0x13

        entry.setWriteTime(current_time); // wTime at 0x16-0x19

        return entry;
    }

    /**
     * Gets the short name, or null if the entry is empty.
     */
    public final ShortName getShortName() {

        // A zero first byte marks an empty entry.
        if (entryBytes[0] == (byte)0)
            return null;
        return ShortName.parse(entryBytes);

    }

    /**
     * Uses the specified name. Note: does not check for length
     */
    public final void setName(ShortName shortName) {

        // The whole bytes array is copied, so a name longer than 11 bytes would overwrite the
        // attribute byte at offset 11.
        if (!shortName.equals(getShortName()))
            java.lang.System.arraycopy(shortName.bytes, 0, entryBytes, 0, shortName.bytes.length);
    }

    /**
     * Gets the file size
     */
    @Override
    public final long getSize() {
        // Size is an unsigned 32-bit value at offsets 28 to 31, read into a long so that FF FF FF
        // FF gives 4294967295 rather than -1.
        return CancelChecks.readUnsignedInt(28, entryBytes);
    }

    /**
     * Determines if the read-only, hidden, system and volume-label bits are all set,
     * which marks a long file name entry
     */
    public final boolean isLongNameEntry() {
        // True only when all of the low four bits are set (0x0F). Higher bits are ignored, so 0x1F
        // also counts.
        return ((getAttributes() & 0x01) != 0 && // read-only
                (getAttributes() & 0x04) != 0 && // system
                (getAttributes() & 0x02) != 0 && // hidden
                (getAttributes() & 0x08) != 0);// volume label
    }

    /**
     * Sets the creation time in UTC
     */
    public final void setCreationTime(long time) {
        CancelChecks.writeShort(14, ArchiveWalker.toFatTime(time), entryBytes); // cTime at 0x0e-0x0f
        CancelChecks.writeShort(16, ArchiveWalker.toFatDate(time), entryBytes); // cDate at 0x10-0x11
    }

    /**
     * Sets the write time
     */
    public final void setWriteTime(long time) {
        CancelChecks.writeShort(22, ArchiveWalker.toFatTime(time), entryBytes); // wTime at 0x16-0x17
        CancelChecks.writeShort(24, ArchiveWalker.toFatDate(time), entryBytes); // wDate at 0x18-0x19
    }

    /**
     * Sets the first cluster (FAT32 also stores the high 16 bits)
     */
    public final void setStartCluster(long clusterIdx) {
        // Indices above Integer.MAX_VALUE are reported and leave the entry unchanged. Negative
        // values are not checked.
        if (clusterIdx > Integer.MAX_VALUE) {
            ErrorLog.reportError();
            return;
        }

        if (this.fatType == FatType.FAT32) {
            // For example, 0x00012345 stores 0x2345 at offset 26 and 0x0001 at offset 20.
            CancelChecks.writeShort(26, (int)(clusterIdx & 0xFFFF), entryBytes); // Lo 16 bits
            CancelChecks.writeShort(20, (int)((clusterIdx >> 16) & 0xFFFF), entryBytes); // HiWord of cluster numb.
        } else {
            // Only the word at 26 is written; the word at 20 is left as it was.
            CancelChecks.writeShort(26, (int)clusterIdx, entryBytes);
        }

    }

    /**
     * Gets the first cluster
     */
    public final long getStartCluster() {
        long clusterIdx;
        if (this.fatType == FatType.FAT32) {
            clusterIdx = CancelChecks.readUnsignedShort(20, entryBytes);
            // Reverses the FAT32 split: high word 0x0001 and low word 0x2345 give 0x12345.
            clusterIdx = (clusterIdx << 16) | CancelChecks.readUnsignedShort(26, entryBytes);
        } else {
            // Outside FAT32 the word at 20 is ignored.
            clusterIdx = CancelChecks.readUnsignedShort(26, entryBytes);
        }
        return clusterIdx;
    }

    /**
     * The attribute byte:
     * <pre>
     * Attribute Byte:
     * 0x01      - read-only
     * 0x02      - hidden
     * 0x04      - system
     * 0x08      - volume label
     * 0x10      - directory
     * 0x20      - archive
     * 0x0F      - long-file name
     * </pre>
     */
    public final int getAttributes() {
        // The mask keeps values in 0 to 255, since Java bytes of 0x80 and above would otherwise
        // turn negative.
        return entryBytes[11] & 0xFF;
    }

    /**
     * Returns the class name together with the short name.
     */
    @Override
    public final java.lang.String toString() {
        return new StringBuilder(FatDirectoryEntry.class.getSimpleName())
                .append(" [name=")
                .append(getShortName())
                .append("]")
                .toString();
    }

}
