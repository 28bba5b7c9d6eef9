/*
 * Adds a 32-bit flags field after the PackedIntField data. Write and read each call super first,
 * so flags always follow the base fields.
 */
package libs;

import java.nio.ByteBuffer;

public class FlaggedBox extends PackedIntField {

    public int flags;

    public FlaggedBox(AtomContext a) {
        super(a);
    }

    @Override
    public final void write(ByteBuffer bb) {
        super.write(bb);
        bb.putInt(flags);
    }

    @Override
    public final int getSize() {
        // Reports a fixed 16 bytes.
        return 8 + 8;
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        super.read(byteBuffer);
        this.flags = byteBuffer.getInt();
    }
}
