package libs;

/**
 * SMB2 CREATE response (MS-SMB2 2.2.14): what the server did, the attributes and size of what it
 * opened, and the FileId of the open.
 */
public final class CreateResponse extends EncodedMessage {

    /** CreateAction: 0 superseded, 1 opened, 2 created, 3 overwritten. */
    public long createAction;
    /** The file attributes, see {@link FileAttributeFlag}. */
    public long fileAttributes;
    /** EndofFile: the size of the file. */
    public long endOfFile;
    /** The FileId of the open. */
    public ClientHandle fileId;

    @Override
    public void parseBody(OutputBuffer buffer) {
        buffer.readUInt16();
        // OplockLevel, Flags
        buffer.readByte();
        buffer.readByte();
        this.createAction = buffer.readUInt32();
        // CreationTime, LastAccessTime, LastWriteTime, ChangeTime, AllocationSize
        buffer.skip(40);
        this.endOfFile = buffer.readLong();
        this.fileAttributes = buffer.readUInt32();
        buffer.skip(4);
        byte[] persistent = buffer.readBytes(8);
        byte[] volatileHandle = buffer.readBytes(8);
        this.fileId = new ClientHandle(persistent, volatileHandle, (byte) 0);
        // CreateContextsOffset, CreateContextsLength
        buffer.skip(8);
    }
}
