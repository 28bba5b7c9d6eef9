package libs;

/**
 * SMB2 IOCTL response (MS-SMB2 2.2.32): the output of the control code, in
 * {@link #outputBuffer}.
 */
public final class IoctlResponse extends EncodedMessage {

    public byte[] outputBuffer;

    @Override
    public void parseBody(OutputBuffer buffer) {
        buffer.readUInt16();
        buffer.skip(2);
        // CtlCode, FileId, InputOffset, InputCount
        buffer.skip(4 + 16 + 4 + 4);
        int outputOffset = buffer.readInt();
        int outputCount = buffer.readInt();
        // Flags, Reserved2
        buffer.skip(8);
        if (outputCount > 0) {
            buffer.position = ((MessageFields) this.request).bodyStart + outputOffset;
        }
        this.outputBuffer = buffer.readBytes(outputCount);
    }
}
