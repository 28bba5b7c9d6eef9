package libs;

import java.nio.ByteBuffer;

public class NamedFrame extends FrameBase implements Copyable, FrameBody {
    public final String name;

    public NamedFrame(String name) {
        this.name = name;
    }

    public NamedFrame(String name, ByteBuffer buffer, int flags)
            throws TypedException, StringWrapperException {
        super(buffer, flags);
        this.name = name;
    }

    public NamedFrame(NamedFrame nf) {
        super(nf);
        // A copy always has a null name, so getName() returns null for it.
        this.name = null;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void buildChildren() {
        // Each call appends another DataFrame, so repeated calls add duplicates.
        DataFrame data = new DataFrame("Data", this);
        this.children.add(data);
    }
}
