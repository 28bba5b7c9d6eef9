package libs;

/**
 * The Capabilities of an SMB2 TREE_CONNECT response (MS-SMB2 2.2.10).
 */
public enum ShareCapability implements ValueSource {
    SMB2_SHARE_CAP_DFS(0x00000008L),
    SMB2_SHARE_CAP_CONTINUOUS_AVAILABILITY(0x00000010L),
    SMB2_SHARE_CAP_SCALEOUT(0x00000020L),
    SMB2_SHARE_CAP_CLUSTER(0x00000040L),
    SMB2_SHARE_CAP_ASYMMETRIC(0x00000080L),
    SMB2_SHARE_CAP_REDIRECT_TO_OWNER(0x00000100L);

    public final long value;

    ShareCapability(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
