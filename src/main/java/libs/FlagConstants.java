package libs;

/**
 * The bits of the Flags field of an SMB2 header (MS-SMB2 2.2.1).
 */
public final class FlagConstants {

    /** Set in every response. */
    public static final long SMB2_FLAGS_SERVER_TO_REDIR = 0x00000001L;
    /** The header is the asynchronous form: an AsyncId stands where Reserved and TreeId are. */
    public static final long SMB2_FLAGS_ASYNC_COMMAND = 0x00000002L;
    /** The message is one of a chain of related operations. */
    public static final long SMB2_FLAGS_RELATED_OPERATIONS = 0x00000004L;
    /** The message is signed. */
    public static final long SMB2_FLAGS_SIGNED = 0x00000008L;

    private FlagConstants() {
    }
}
