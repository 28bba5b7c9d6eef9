package libs;

import java.nio.ByteBuffer;

/** The sync layer configuration descriptor (tag 6), with the predefined setting 2 (MP4 files). */
public final class TerminatorItem extends Mp4Descriptor {
    public final int predefined;

    public TerminatorItem() {
        this(2);
    }

    public TerminatorItem(int predefined) {
        super(6);
        this.predefined = predefined;
    }

    public static TerminatorItem parse(ByteBuffer buffer, ParseContext ctx) {
        return new TerminatorItem(buffer.hasRemaining() ? buffer.get() & 0xFF : 2);
    }

    @Override
    public void write(ByteBuffer output) {
        output.put((byte) this.predefined);
    }
}
