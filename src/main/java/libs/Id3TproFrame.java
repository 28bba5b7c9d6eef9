/*
 * A text frame body whose identifier is always TPRO; each constructor only forwards its arguments,
 * including the source frame to copy, to the text frame base class.
 */
package libs;

import java.nio.ByteBuffer;

public class Id3TproFrame extends Id3TextFrameBody implements Copyable {
    @Override
    public final String getIdentifier() {
        return "TPRO";
    }

    public Id3TproFrame() {
    }

    public Id3TproFrame(byte encoding, String text) {
        super(encoding, text);
    }

    public Id3TproFrame(ByteBuffer byteBuffer, int i) throws TypedException, StringWrapperException {
        super(byteBuffer, i);
    }

    public Id3TproFrame(Id3TproFrame copy) {
        super(copy);
    }
}
