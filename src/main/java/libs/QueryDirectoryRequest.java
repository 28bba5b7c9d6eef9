package libs;

import java.util.Set;

/**
 * SMB2 QUERY_DIRECTORY request (MS-SMB2 2.2.33): the next entries of an open directory, every
 * name matching "*", in one information class.
 */
public final class QueryDirectoryRequest extends EncodedMessage {

    public final ClientHandle fileId;
    /** FileInformationClass of the entries. */
    public final int infoClass;
    /** {@link QueryFlag} constants. */
    public final Set flags;
    /** OutputBufferLength: the most the answer may hold. */
    public final int maxOutputLength;

    public QueryDirectoryRequest(FileIdentifier dialect, long treeId, long sessionId, ClientHandle fileId, int infoClass, Set flags, int maxOutputLength) {
        super(33, dialect, Smb2Command.SMB2_QUERY_DIRECTORY, sessionId, treeId);
        this.fileId = fileId;
        this.infoClass = infoClass;
        this.flags = flags;
        this.maxOutputLength = maxOutputLength;
    }

    @Override
    public void encodeBody(OutputBuffer buffer) {
        byte[] pattern = "*".getBytes(Charsets3.UTF_16LE);
        buffer.putUInt16(this.command);
        buffer.putByte((byte) this.infoClass);
        buffer.putByte((byte) EnumLookup.toFlags(this.flags));
        // FileIndex
        buffer.putUInt32(0L);
        this.fileId.write(buffer);
        // The name follows the 64-byte header and the 32 bytes before Buffer.
        buffer.putUInt16(64 + 32);
        buffer.putUInt16(pattern.length);
        buffer.putUInt32(this.maxOutputLength & 0xFFFFFFFFL);
        buffer.putRawBytes(pattern.length, pattern);
    }
}
