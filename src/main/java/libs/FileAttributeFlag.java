package libs;

/**
 * The file attributes of MS-FSCC 2.6, as SMB2 CREATE and the directory listings carry them.
 */
public enum FileAttributeFlag implements ValueSource {
    FILE_ATTRIBUTE_READONLY(0x00000001L),
    FILE_ATTRIBUTE_HIDDEN(0x00000002L),
    FILE_ATTRIBUTE_SYSTEM(0x00000004L),
    FILE_ATTRIBUTE_DIRECTORY(0x00000010L),
    FILE_ATTRIBUTE_ARCHIVE(0x00000020L),
    FILE_ATTRIBUTE_NORMAL(0x00000080L),
    FILE_ATTRIBUTE_TEMPORARY(0x00000100L),
    FILE_ATTRIBUTE_SPARSE_FILE(0x00000200L),
    FILE_ATTRIBUTE_REPARSE_POINT(0x00000400L),
    FILE_ATTRIBUTE_COMPRESSED(0x00000800L),
    FILE_ATTRIBUTE_OFFLINE(0x00001000L),
    FILE_ATTRIBUTE_NOT_CONTENT_INDEXED(0x00002000L),
    FILE_ATTRIBUTE_ENCRYPTED(0x00004000L),
    FILE_ATTRIBUTE_INTEGRITY_STREAM(0x00008000L),
    FILE_ATTRIBUTE_NO_SCRUB_DATA(0x00020000L);

    /** The bits of the flag. */
    public final long value;

    FileAttributeFlag(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
