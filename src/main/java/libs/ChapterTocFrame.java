/*
 * Frame body with the identifier "CTOC" whose whole content is kept as a single raw byte field
 * named "Data". It can be built empty, copied from another instance, or parsed from a buffer of
 * the given frame size.
 */
package libs;

import java.nio.ByteBuffer;

public class ChapterTocFrame extends FrameBodyBase {
    @Override
    public final java.lang.String getIdentifier() {
        return "CTOC";
    }

    @Override
    public final void setupObjectList() {
        // The body has only one element, so all of its bytes land in this field.
        this.elements.add(new ByteArrayField("Data", this));
    }

    public ChapterTocFrame(ChapterTocFrame chapterTocFrame) {
        super(chapterTocFrame);
    }

    public ChapterTocFrame() {
    }

    public ChapterTocFrame(ByteBuffer buffer, int frameSize) throws InvalidFrameException, InvalidFrameDataException {
        super(buffer, frameSize);
    }
}
