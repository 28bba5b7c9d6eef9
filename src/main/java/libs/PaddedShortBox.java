/*
 * A packed field that writes its parent's data, then one short value and two zero bytes of
 * padding. read consumes the same layout and discards the padding.
 */
package libs;

import java.nio.ByteBuffer;

public class PaddedShortBox extends PackedIntField {
    public short value;

    public PaddedShortBox(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(ByteBuffer buffer) {
        super.write(buffer);
        buffer.putShort(this.value);
        buffer.putShort((short) 0);
    }

    @Override
    public final int getSize() {
        return 16;
    }

    @Override
    public final void read(ByteBuffer buffer) {
        super.read(buffer);
        this.value = buffer.getShort();
        buffer.getShort();
    }
}
