package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 frame that holds binary data; its fields are set up by {@link #addFields()} and
 * its identifier given by {@link #frameIdentifier()}.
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
    public final void setupObjectList() { addFields(); }

    @Override
    public final String getIdentifier() { return frameIdentifier(); }

    /** Adds the body's fields, as {@link #setupObjectList()}. */
    public abstract void addFields();

    /** The frame identifier, as {@link #getIdentifier()}. */
    public abstract String frameIdentifier();
}
