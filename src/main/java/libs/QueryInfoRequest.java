package libs;

/**
 * SMB2 QUERY_INFO request (MS-SMB2 2.2.37): one information class of an open file, directory or
 * file system.
 */
public final class QueryInfoRequest extends EncodedMessage {

    public final ClientHandle fileId;
    /** InfoType: 1 file, 2 file system, 3 security, 4 quota. */
    public final int infoType;
    /** The FileInformationClass asked for when {@link #infoType} is 1. */
    public final int fileInfoClass;
    /** The FileSystemInformationClass asked for when {@link #infoType} is 2. */
    public final int fsInfoClass;

    public QueryInfoRequest(FileIdentifier dialect, long sessionId, long treeId, ClientHandle fileId, int infoType, int fileInfoClass, int fsInfoClass) {
        super(41, dialect, Smb2Command.SMB2_QUERY_INFO, sessionId, treeId);
        this.fileId = fileId;
        this.infoType = infoType;
        this.fileInfoClass = fileInfoClass;
        this.fsInfoClass = fsInfoClass;
    }

    @Override
    public void encodeBody(OutputBuffer buffer) {
        buffer.putUInt16(this.command);
        buffer.putByte((byte) this.infoType);
        buffer.putByte((byte) (this.infoType == 2 ? this.fsInfoClass : this.fileInfoClass));
        // OutputBufferLength: as much as one answer may hold.
        buffer.putUInt32(65536L);
        // InputBufferOffset, Reserved, InputBufferLength
        buffer.putUInt16(0);
        buffer.putReserved2();
        buffer.putUInt32(0L);
        // AdditionalInformation: only security queries use it.
        buffer.putUInt32(0L);
        // Flags
        buffer.putUInt32(0L);
        this.fileId.write(buffer);
        // The Buffer field holds at least one byte.
        buffer.putByte((byte) 0);
    }
}
