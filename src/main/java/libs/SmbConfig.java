package libs;

/**
 * Settings the SMB2 client starts a connection with.
 */
public final class SmbConfig {

    /**
     * The transact buffer size (the most an IOCTL may carry each way) asked for by default:
     * 1 MiB. The tree's size is the smaller of this and what the server negotiates; a server that
     * refuses the sign-in with it (STATUS_INVALID_PARAMETER) is tried again with 4096.
     */
    public static final int defaults = 1024 * 1024;

    private SmbConfig() {
    }
}
