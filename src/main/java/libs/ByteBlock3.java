/*
 * A NestedMessage whose next message is a new ByteBlock3 over the same buffer when the header's
 * next-command offset is nonzero, and null when it is zero.
 */
package libs;

public final class ByteBlock3 extends NestedMessage {
    @Override
    public final NestedMessage nextMessage() {
        NestedMessage copy;
        if (header.nextCommandOffset != 0) {
            copy = new ByteBlock3((OutputBuffer) super.buffer);
        } else {
            copy = null;
        }
        return copy;
    }

    public ByteBlock3(byte[] bytes) {
        super(bytes);
    }

    public ByteBlock3(OutputBuffer source) {
        super(source);
    }
}
