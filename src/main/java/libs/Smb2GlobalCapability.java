package libs;

/**
 * The Capabilities of an SMB2 NEGOTIATE request and response (MS-SMB2 2.2.3).
 */
public enum Smb2GlobalCapability implements ValueSource {
    SMB2_GLOBAL_CAP_DFS(0x01L),
    SMB2_GLOBAL_CAP_LEASING(0x02L),
    SMB2_GLOBAL_CAP_LARGE_MTU(0x04L),
    SMB2_GLOBAL_CAP_MULTI_CHANNEL(0x08L),
    SMB2_GLOBAL_CAP_PERSISTENT_HANDLES(0x10L),
    SMB2_GLOBAL_CAP_DIRECTORY_LEASING(0x20L),
    SMB2_GLOBAL_CAP_ENCRYPTION(0x40L);

    /** The bits of the flag. */
    public final long value;

    Smb2GlobalCapability(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
