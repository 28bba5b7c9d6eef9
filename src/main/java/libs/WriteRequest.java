package libs;

/**
 * SMB2 WRITE request (MS-SMB2 2.2.21): the bytes of a {@link WriteData} at its offset in an open
 * file.
 */
public final class WriteRequest extends EncodedMessage {

    public final ClientHandle fileId;
    public final WriteData data;
    /** The most one write may carry. */
    public final int maxWriteSize;

    public WriteRequest(FileIdentifier dialect, ClientHandle fileId, long treeId, long sessionId, WriteData data, int maxWriteSize) {
        super(49, dialect, Smb2Command.SMB2_WRITE, sessionId, treeId);
        this.fileId = fileId;
        this.data = data;
        this.maxWriteSize = maxWriteSize;
        // A write of more than 64 KiB costs one credit for each 64 KiB it carries; the first
        // dialect knows no credit charge.
        if (dialect != FileIdentifier.SMB_2_0_2) {
            ((MessageFields) this.request).offset = Math.max(1, 1 + (data.length - 1) / 65536);
        }
    }

    @Override
    public int getMaxSize() {
        return this.maxWriteSize;
    }

    @Override
    public void encodeBody(OutputBuffer buffer) {
        buffer.putUInt16(this.command);
        // DataOffset: the data follows the 64-byte header and the 48 bytes before Buffer.
        buffer.putUInt16(64 + 48);
        buffer.putUInt32(this.data.length & 0xFFFFFFFFL);
        buffer.putLong(this.data.offset);
        this.fileId.write(buffer);
        // Channel, RemainingBytes
        buffer.putReserved4();
        buffer.putReserved4();
        // WriteChannelInfoOffset, WriteChannelInfoLength
        buffer.putReserved2();
        buffer.putReserved2();
        // Flags
        buffer.putReserved4();
        byte[] bytes = new byte[this.data.length];
        System.arraycopy(this.data.data, this.data.start, bytes, 0, this.data.length);
        buffer.putRawBytes(bytes.length, bytes);
    }
}
