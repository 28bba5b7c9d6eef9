/*
 * Base for SMB2 messages. serialize writes the header from the MessageFields held in request and
 * then calls encodeBody, which a subtype must override, as it must parseBody for reading.
 * encodeHeader keeps the buffer in writer and records the header start and body end positions in
 * the fields. Encoding and toString cast request to MessageFields, so they need a request of that
 * type.
 */
package libs;

public abstract class EncodedMessage implements Message2, CipherMessage {
    public byte command;
    public MessageRequest request;
    public ResultCollector results;
    public OutputBuffer writer;

    public EncodedMessage() {
        this(new MessageFields());
    }

    public EncodedMessage(MessageRequest messageRequest) {
        this.request = messageRequest;
    }

    /**
     * Starts from a fresh MessageFields and fills in the file id, command, session id and
     * asyncExtra. The int command is narrowed to a byte.
     */
    public EncodedMessage(int i, FileIdentifier fileIdentifier, Smb2Command messageBody, long j, long j2) {
        this(new MessageFields());
        MessageFields fields = (MessageFields) this.request;
        this.command = (byte) i;
        fields.fileId = fileIdentifier;
        fields.command = messageBody;
        fields.sessionId = j;
        fields.asyncExtra = j2;
    }

    @Override
    public void serialize(OutputBuffer outputBuffer) {
        encodeHeader(outputBuffer);
    }

    public MessageRequest getRequest() {
        return this.request;
    }

    /**
     * Same as {@link #getRequest()}: the header of the message.
     */
    public MessageRequest getHeader() {
        return getRequest();
    }

    /**
     * Subtypes get 65536 as their maximum size unless they override it.
     */
    public int getMaxSize() {
        return 65536;
    }

    public EncodedMessage asBase() {
        return this;
    }

    public void parseBody(OutputBuffer outputBuffer) throws ValidationException2, BufferException {
        throw new UnsupportedOperationException("Should be implemented by specific message type");
    }

    public void encodeHeader(OutputBuffer outputBuffer) {
        this.writer = outputBuffer;
        MessageFields fields = (MessageFields) this.request;
        // bodyStart marks where this message's header begins in the shared buffer.
        fields.bodyStart = outputBuffer.position;
        outputBuffer.writeBytes(4, MessageFields.PROTOCOL_ID);
        // The SMB2 structure-size field is always 64.
        outputBuffer.writeUInt16(64);
        int ordinal = fields.fileId.ordinal();
        // File ids with ordinal 0 or 1 get two zero bytes here. Every other id writes the offset.
        if (ordinal != 0 && ordinal != 1) {
            outputBuffer.writeUInt16(fields.offset);
        } else {
            outputBuffer.writeZeros(2);
        }
        // When encoding is required, four zero bytes are written. Otherwise writePad fills the
        // slot.
        if (fields.fileId.requiresEncoding()) {
            outputBuffer.writeBytes(2, new byte[]{0, 0});
            outputBuffer.writeZeros(2);
        } else {
            outputBuffer.writePad();
        }
        outputBuffer.writeUInt16(fields.command.code);
        // The value written is base plus offset, so a base of 1 and an offset of 2 write 3.
        outputBuffer.writeUInt16(fields.base + fields.offset);
        outputBuffer.writeUInt32(fields.flags);
        outputBuffer.writeUInt32(fields.nextCommandOffset);
        outputBuffer.writeInt64(fields.messageId);
        // With the async flag set, an 8-byte async id follows. Otherwise a pad is followed by the
        // 32-bit asyncExtra.
        if (BuilderUtil.isFlagSet(fields.flags, FlagConstants.SMB2_FLAGS_ASYNC_COMMAND)) {
            outputBuffer.writeInt64(fields.asyncId);
        } else {
            outputBuffer.writePad();
            outputBuffer.writeUInt32(fields.asyncExtra);
        }
        outputBuffer.writeInt64(fields.sessionId);
        outputBuffer.writeBytes(16, MessageFields.SIGNATURE_PADDING);
        // The body is encoded right after the header, and bodyEnd is then taken from the buffer
        // position.
        encodeBody(outputBuffer);
        ((MessageFields) this.request).bodyEnd = outputBuffer.position;
    }

    public void encodeBody(OutputBuffer outputBuffer) {
        throw new UnsupportedOperationException("Should be implemented by specific message type");
    }

    @Override
    public String toString() {
        // Gives text such as the command followed by "with message id << 7 >>".
        StringBuilder stringBuilder = new StringBuilder().append(((MessageFields) this.request).command).append(" with message id << ");
        return StringBuilderUtil.appendTail(stringBuilder, ((MessageFields) this.request).messageId, " >>");
    }
}
