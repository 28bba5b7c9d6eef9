package libs;

/**
 * SMB2 IOCTL request (MS-SMB2 2.2.31): a file system control code sent to an open, with its
 * input bytes.
 */
public final class TransactRequest extends EncodedMessage {

    /** CtlCode. */
    public final long controlCode;
    public final ClientHandle fileId;
    public final byte[] input;
    /** MaxOutputResponse: the most the answer may hold. */
    public final int maxOutputResponse;

    public TransactRequest(FileIdentifier dialect, long treeId, long sessionId, long controlCode, ClientHandle fileId, byte[] input, int maxOutputResponse) {
        super(57, dialect, Smb2Command.SMB2_IOCTL, sessionId, treeId);
        this.controlCode = controlCode;
        this.fileId = fileId;
        this.input = input;
        this.maxOutputResponse = maxOutputResponse;
    }

    @Override
    public void encodeBody(OutputBuffer buffer) {
        buffer.putUInt16(this.command);
        buffer.putReserved2();
        buffer.putUInt32(this.controlCode);
        this.fileId.write(buffer);
        // The input follows the 64-byte header and the 56 bytes before Buffer.
        buffer.putUInt32(this.input.length > 0 ? 64 + 56 : 0);
        buffer.putUInt32(this.input.length);
        // MaxInputResponse, OutputOffset, OutputCount
        buffer.putUInt32(0L);
        buffer.putUInt32(0L);
        buffer.putUInt32(0L);
        buffer.putUInt32(this.maxOutputResponse & 0xFFFFFFFFL);
        // Flags: SMB2_0_IOCTL_IS_FSCTL
        buffer.putUInt32(1L);
        buffer.putReserved4();
        buffer.putRawBytes(this.input.length, this.input);
    }
}
