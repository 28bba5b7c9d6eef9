package libs;

/**
 * SMB2 QUERY_INFO response (MS-SMB2 2.2.38): the information asked for, in
 * {@link #outputBuffer}.
 */
public final class QueryInfoResponse extends EncodedMessage {

    public byte[] outputBuffer;

    @Override
    public void parseBody(OutputBuffer buffer) {
        buffer.readUInt16();
        int offset = buffer.readUInt16();
        int length = buffer.readInt();
        buffer.position = ((MessageFields) this.request).bodyStart + offset;
        this.outputBuffer = buffer.readBytes(length);
    }
}
