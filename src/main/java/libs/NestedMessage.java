package libs;

public class NestedMessage extends Chunk {
    public  NestedMessage(OutputBuffer buffer) {
        super(new MessageFields(), buffer);
    }
    
    public NestedMessage(byte[] book) {
        super(new MessageFields(), book);
    }
    
    public NestedMessage nextMessage() {
        // nextOffset 0 marks the last message. Otherwise the next one is built from second, which
        // is cast to OutputBuffer.
        return ((MessageFields) this.first).nextOffset != 0 ? new NestedMessage((OutputBuffer) this.second): null;
    }
    
    @Override
    public final java.lang.String toString() {
        final StringBuilder sb = new StringBuilder();
        // Gives e.g. "<type> with message id << 5 >>".
        return sb.append(((MessageFields) this.first).messageType).append(" with message id << ").append(((MessageFields) this.first).messageId).append(" >>").toString();
    }
}
