package libs;

/**
 * The Flags of an SMB2 QUERY_DIRECTORY request (MS-SMB2 2.2.33).
 */
public enum QueryFlag implements ValueSource {
    SMB2_RESTART_SCANS(0x01L),
    SMB2_RETURN_SINGLE_ENTRY(0x02L),
    SMB2_INDEX_SPECIFIED(0x04L),
    SMB2_REOPEN(0x10L);

    /** The bits of the flag. */
    public final long value;

    QueryFlag(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
