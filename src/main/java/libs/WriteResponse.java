package libs;

/**
 * SMB2 WRITE response (MS-SMB2 2.2.22): how many bytes were written.
 */
public final class WriteResponse extends EncodedMessage {

    public long bytesWritten;

    @Override
    public void parseBody(OutputBuffer buffer) {
        buffer.readUInt16();
        buffer.skip(2);
        this.bytesWritten = buffer.readUInt32();
        // Remaining, WriteChannelInfoOffset, WriteChannelInfoLength
        buffer.skip(8);
    }
}
