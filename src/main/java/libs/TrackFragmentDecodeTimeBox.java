/*
 * Reads and writes the decode time of a track fragment, with the field width chosen by category.
 * Category 0 uses an unsigned 32-bit value, category 1 a 64-bit value, and any other category
 * raises a runtime error through DocumentPartProcessor.
 */
package libs;

import java.nio.ByteBuffer;

public class TrackFragmentDecodeTimeBox extends PackedIntField {
    public long decodeTime;

    @Override
    public final void read(ByteBuffer buffer) {
        super.read(buffer);
        byte by = this.category;
        if (by == 0) {
            // getInt sign-extends, so the 32-bit version 0 time is masked to read as unsigned.
            this.decodeTime = buffer.getInt() & 0xFFFFFFFFL;
            return;
        }
        if (by == 1) {
            this.decodeTime = buffer.getLong();
            return;
        }
        // Category 2 or above ends the read with an error.
        DocumentPartProcessor.throwRuntime("Unsupported tfdt version");
    }

    @Override
    public final void write(ByteBuffer buffer) {
        super.write(buffer);
        byte by = this.category;
        if (by == 0) {
            // Only the low 32 bits are written, so a decode time of 0x100000005 is stored as 5.
            buffer.putInt((int)this.decodeTime);
            return;
        }
        if (by == 1) {
            buffer.putLong(this.decodeTime);
            return;
        }
        DocumentPartProcessor.throwRuntime("Unsupported tfdt version");
    }

    @Override
    public final int getSize() {
        return 4 + 16;
    }

    public TrackFragmentDecodeTimeBox(AtomContext atomContext) {
        super(atomContext);
    }
}
