package libs;

/**
 * The fields of an SMB2 packet header (MS-SMB2 2.2.1), as a request fills them before it is
 * written and as a response is read into them.
 */
public final class MessageFields implements MessageRequest {

    /** The four bytes every SMB2 message starts with: 0xFE 'S' 'M' 'B'. */
    public static final byte[] PROTOCOL_ID = {(byte) 0xFE, 'S', 'M', 'B'};
    /** What the signature field holds until the message is signed. */
    public static final byte[] SIGNATURE_PADDING = new byte[16];

    /** The dialect the message is written for. */
    public FileIdentifier fileId;
    /** The command. */
    public Smb2Command command;
    /** CreditCharge: the credits the message consumes. */
    public int offset;
    /** Credits asked for beyond those the message consumes. */
    public int base;
    /** The Flags field, see {@link FlagConstants}. */
    public long flags;
    /** NextCommand: the offset of the next message of a chain, or 0 for the last one. */
    public long nextCommandOffset;
    /** MessageId. */
    public long messageId;
    /** AsyncId, for headers with {@link FlagConstants#SMB2_FLAGS_ASYNC_COMMAND}. */
    public long asyncId;
    /** TreeId, for synchronous headers. */
    public long asyncExtra;
    /** SessionId. */
    public long sessionId;
    /** Status of a response (an NTSTATUS value). */
    public long status;
    /** Where the header starts in the buffer the message is written to or read from. */
    public int bodyStart;
    /** Where the message ends in that buffer. */
    public int bodyEnd;
}
