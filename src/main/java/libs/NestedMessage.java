package libs;

/**
 * A received SMB2 message: its header, read when the message is made, and the buffer that holds
 * it, positioned at the start of the body. A buffer can hold a chain of compounded messages.
 */
public class NestedMessage {
    public final MessageFields header;
    public final OutputBuffer buffer;

    public  NestedMessage(OutputBuffer buffer) {
        this.header = new MessageFields();
        this.buffer = buffer;
        readHeader();
    }
    
    public NestedMessage(byte[] book) {
        this(new OutputBuffer(true, book));
    }

    /**
     * A message of which only the header is known.
     */
    public NestedMessage(MessageFields header) {
        this.header = header;
        this.buffer = null;
    }

    /**
     * Reads the SMB2 header (MS-SMB2 2.2.1) at the buffer's read position into {@link #header}.
     */
    public final void readHeader() {
        MessageFields fields = this.header;
        OutputBuffer in = this.buffer;
        fields.bodyStart = in.position;
        in.skip(4);
        in.readUInt16();
        fields.offset = in.readUInt16();
        fields.status = in.readUInt32();
        fields.command = (Smb2Command) EnumLookup.byValue(in.readUInt16(), Smb2Command.class, null);
        fields.base = in.readUInt16();
        fields.flags = in.readUInt32();
        fields.nextCommandOffset = in.readUInt32();
        fields.messageId = in.readLong();
        if ((fields.flags & FlagConstants.SMB2_FLAGS_ASYNC_COMMAND) != 0L) {
            fields.asyncId = in.readLong();
        } else {
            in.skip(4);
            fields.asyncExtra = in.readUInt32();
        }
        fields.sessionId = in.readLong();
        in.skip(16);
    }
    
    public NestedMessage nextMessage() {
        // nextOffset 0 marks the last message. Otherwise the next one is read from the same
        // buffer, where the offset from this header says it starts.
        if (this.header.nextCommandOffset != 0) {
            this.buffer.position = this.header.bodyStart + (int) this.header.nextCommandOffset;
            return new NestedMessage((OutputBuffer) this.buffer);
        }
        return null;
    }

    /**
     * Same as {@link #nextMessage()}.
     */
    public NestedMessage getNext() {
        return nextMessage();
    }
    
    @Override
    public final java.lang.String toString() {
        final StringBuilder sb = new StringBuilder();
        // Gives e.g. "<type> with message id << 5 >>".
        return sb.append(this.header.command).append(" with message id << ").append(this.header.messageId).append(" >>").toString();
    }
}
