package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 frame that holds binary data; its fields are set up by {@link #Buf()} and
 * its identifier given by {@link #Cur()}.
 */
public abstract class BinaryFrameBody extends FrameBodyBase {

    protected BinaryFrameBody() {
    }

    protected BinaryFrameBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected BinaryFrameBody(BinaryFrameBody copy) {
        super(copy);
    }

    @Override
    public final void setupObjectList() { Buf(); }

    @Override
    public final String getIdentifier() { return Cur(); }

    /** Adds the body's fields, as {@link #setupObjectList()}. */
    public abstract void Buf();

    /** The frame identifier, as {@link #getIdentifier()}. */
    public abstract String Cur();
}
