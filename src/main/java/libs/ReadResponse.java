package libs;

/**
 * SMB2 READ response (MS-SMB2 2.2.20): the bytes read are {@link #dataLength} bytes of
 * {@link #data} from {@link #dataOffset}.
 */
public final class ReadResponse extends EncodedMessage {

    /** The buffer of the whole message. */
    public byte[] data;
    /** Where the bytes read start in {@link #data}. */
    public int dataOffset;
    /** How many bytes were read. */
    public int dataLength;

    @Override
    public void parseBody(OutputBuffer buffer) {
        buffer.readUInt16();
        int offset = buffer.readByte() & 0xFF;
        buffer.readByte();
        this.dataLength = buffer.readInt();
        // DataRemaining, Reserved2
        buffer.skip(4);
        buffer.skip(4);
        this.data = buffer.data;
        this.dataOffset = ((MessageFields) this.request).bodyStart + offset;
    }
}
