/*
 * Frame body with identifier PCNT holding one four-byte NumberField named Number. The no-argument
 * constructor sets Number to 0. The others set it from a given long, read it from a ByteBuffer
 * with an int, or copy another instance.
 */
package libs;

import java.nio.ByteBuffer;

public class PlayCountBox extends FrameBodyBase implements Copyable, FrameBody {

    public PlayCountBox() {
        setValue(0L, "Number");
    }

    public PlayCountBox(final long n) {
        this.setValue(n, "Number");
    }

    public PlayCountBox(final ByteBuffer byteBuffer, final int n) throws TypedException, StringWrapperException {
        super(byteBuffer, n);
    }

    public PlayCountBox(final PlayCountBox playCountBox) {
        super(playCountBox);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "PCNT";
    }

    @Override
    public final void setupObjectList() {
        this.objectList.add(new NumberField("Number", this, 4));
    }
}
