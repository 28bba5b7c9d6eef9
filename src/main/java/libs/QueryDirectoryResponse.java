package libs;

/**
 * SMB2 QUERY_DIRECTORY response (MS-SMB2 2.2.34): the entries found, one after another, in
 * {@link #data}.
 */
public final class QueryDirectoryResponse extends EncodedMessage {

    public byte[] data;

    @Override
    public void parseBody(OutputBuffer buffer) {
        buffer.readUInt16();
        int offset = buffer.readUInt16();
        int length = buffer.readInt();
        if (length > 0) {
            buffer.position = ((MessageFields) this.request).bodyStart + offset;
        }
        this.data = buffer.readBytes(length);
    }
}
