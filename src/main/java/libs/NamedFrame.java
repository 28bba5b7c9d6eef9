/*
 * A frame whose name is given at construction rather than read from its data. It can be built
 * empty, parsed by the base class from a buffer and flags, or copied from another frame. Its only
 * child is a DataFrame named "Data" that refers back to it.
 */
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
        // A copy keeps the original frame's name.
        this.name = nf.name;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void buildChildren() {
        DataFrame data = new DataFrame("Data", this);
        this.children.add(data);
    }
}
