package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 frame whose identifier is given by {@link #getName()} and whose fields are
 * set up by {@link #buildChildren()}.
 */
public abstract class FrameBase extends FrameBodyBase {

    protected FrameBase() {
    }

    protected FrameBase(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected FrameBase(FrameBase copy) {
        super(copy);
    }

    @Override
    public final void setupObjectList() { buildChildren(); }

    @Override
    public final String getIdentifier() { return getName(); }

    /** The frame identifier, as {@link #getIdentifier()}. */
    public abstract String getName();

    /** Adds the body's fields, as {@link #setupObjectList()}. */
    public abstract void buildChildren();
}
