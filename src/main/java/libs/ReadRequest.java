package libs;

/**
 * SMB2 READ request (MS-SMB2 2.2.19): {@link #length} bytes of an open file from
 * {@link #offset}.
 */
public final class ReadRequest extends EncodedMessage {

    public final ClientHandle fileId;
    public final long offset;
    public final int length;

    public ReadRequest(FileIdentifier dialect, ClientHandle fileId, long sessionId, long treeId, long offset, int length) {
        super(49, dialect, Smb2Command.SMB2_READ, sessionId, treeId);
        this.fileId = fileId;
        this.offset = offset;
        this.length = length;
        // A read of more than 64 KiB costs one credit for each 64 KiB it asks for; the first
        // dialect knows no credit charge.
        if (dialect != FileIdentifier.SMB_2_0_2) {
            ((MessageFields) this.request).offset = Math.max(1, 1 + (length - 1) / 65536);
        }
    }

    @Override
    public void encodeBody(OutputBuffer buffer) {
        buffer.putUInt16(this.command);
        // Padding: where the data should start in the response, just after its header.
        buffer.putByte((byte) 0x50);
        buffer.putByte((byte) 0);
        buffer.putUInt32(this.length & 0xFFFFFFFFL);
        buffer.putLong(this.offset);
        this.fileId.write(buffer);
        // MinimumCount, Channel, RemainingBytes
        buffer.putReserved4();
        buffer.putReserved4();
        buffer.putReserved4();
        // ReadChannelInfoOffset, ReadChannelInfoLength
        buffer.putReserved2();
        buffer.putReserved2();
        // The Buffer field holds at least one byte.
        buffer.putByte((byte) 0);
    }
}
